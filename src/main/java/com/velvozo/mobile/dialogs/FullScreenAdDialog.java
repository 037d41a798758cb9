/*
 * Shows a full-screen image ad that opens its link when tapped, has a close button and closes
 * itself on a timer. The view is inflated in the constructor, so loadImage and setAdUrl can be
 * called before the dialog is shown. onCreateDialog then places that view in a bare full-screen
 * Dialog and starts the timer. The close button, the ad tap and the timer all close through
 * dismiss, which cancels the timer first.
 */
package com.velvozo.mobile.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FullScreenAdDialog extends DialogFragment {

	private ImageView backgroundImage;
	private ImageView closeButton;
	private View dialogView;
	private CountDownTimer dismissTimer;
	/**
	 * Link opened and tracked by AdClickListener; stays null until setAdUrl is called.
	 */
	String adUrl;
	
	public FullScreenAdDialog() {
		initViews();
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		// The inflater comes from the application context because no activity is attached yet when
		// the constructor runs.
		LayoutInflater inflater = (LayoutInflater) VelvoZoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.full_screen_dialog, null, false);
		backgroundImage = (ImageView) dialogView.findViewById(R.id.dialog_background);
		closeButton = (ImageView) dialogView.findViewById(R.id.dialog_close_button);
		closeButton.setOnClickListener(new CloseClickListener(this));
		backgroundImage.setOnClickListener(new AdClickListener(this));
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.getWindow().setBackgroundDrawableResource(R.color.main);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The timer starts each time the dialog is built, so the five seconds count from display,
		// not from construction.
		startDismissTimer();
		return dialog;
	}
	
	// Closes the ad on its own after five seconds
	private void startDismissTimer() {
		dismissTimer = new AutoDismissTimer(this, 5000, 5000);
		dismissTimer.start();
	}
	
	public void loadImage(Context context,  String imageUrl, ImageLoadingListener imageLoadingListener) {
		// Null or empty URLs are skipped, leaving the image view as inflated.
		if (imageUrl != null && ! imageUrl.equals("")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The shared loader is set up once with a default configuration; later calls reuse it.
			if (! imageLoader.isInited())
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(imageUrl, backgroundImage, imageLoadingListener);
		}
	}
	
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	
	@Override
	public void dismiss() {
		// Cancelling here means a still-pending timer cannot finish later and call dismiss a
		// second time.
		if (dismissTimer != null)
			dismissTimer.cancel();
		super.dismiss();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (dismissTimer != null)
			dismissTimer.cancel();
	}
}
