/*
 * Base dialog fragment with a header, a message and up to two buttons, sized to the screen width.
 * A static newInstance stores the texts in the fragment arguments and the callbacks in fields.
 * onCreateView then reads the arguments, finds the views and binds them, and subclasses change any
 * of those three steps. A button press reports which button to buttonCallback and then dismisses
 * the dialog, which in turn reaches dismissCallback, while a cancel reaches cancelCallback. The
 * callbacks are not saved, so a recreated dialog has none unless a subclass sets them again.
 */
package com.velvozo.mobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvozo.mobile.R;

public class TemplateDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Read from the arguments by readArguments; a null button text hides that button.
	 */
	protected String title, message, positiveText, negativeText;
	protected Button positiveButton, negativeButton;
	protected TextView headerView, messageView;
	protected ScrollView scrollView;
	protected View contentView;
	protected ButtonCallback buttonCallback;
	protected DismissCallback dismissCallback;
	protected CancelCallback cancelCallback;
	
	public static TemplateDialog newInstance(Context context, int title, int msg, int positive, int negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		return TemplateDialog.newInstance(
				context.getResources().getString(title), 
				context.getResources().getString(msg), 
				context.getResources().getString(positive), 
				context.getResources().getString(negative), 
				buttonCallback, cancelCallback, dismissCallback);
	}
	
	
	public static TemplateDialog newInstance(String title, String msg, String positive, String negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		TemplateDialog dialog = new TemplateDialog();
		dialog.setArguments(createArguments(title, msg, positive, negative));
		dialog.buttonCallback = buttonCallback;
		dialog.dismissCallback = dismissCallback;
		dialog.cancelCallback = cancelCallback;
		return dialog;
	}
	
	/**
	 * Keys shared with readArguments; a null positive or negative text is stored as null and later
	 * hides that button.
	 */
	protected static Bundle createArguments(String title, String msg, String positive, String negative) {
		Bundle args = new Bundle();
		args.putString("DIALOG_TITLE", title);
		args.putString("DIALOG_MESSAGE", msg);
		args.putString("DIALOG_POSITIVE", positive);
		args.putString("DIALOG_NEGATIVE", negative);
		
		return args;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// No title bar and a full-screen window flag; the width is set later in onResume.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}	
	
	protected void readArguments(Bundle arguments) {
		// With no arguments the texts stay as they were, null on a new instance, which hides both
		// buttons.
		if (arguments != null) {
			title = arguments.getString("DIALOG_TITLE");
			message = arguments.getString("DIALOG_MESSAGE");
			positiveText = arguments.getString("DIALOG_POSITIVE");
			negativeText = arguments.getString("DIALOG_NEGATIVE");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		contentView = inflater.inflate(R.layout.fragment_template_dialog, container, false);
		// Order matters: texts are read before views are found, and views are found before content
		// is bound. The arguments are kept when the fragment is recreated; the saved state has no
		// texts.
		this.readArguments(this.getArguments());
		this.initViews();
		this.bindContent();
		
		return contentView;
	}
	
	protected void bindButtonClicks() {
		// Both buttons share this fragment as listener; onClick tells them apart.
		if (positiveButton != null)
			positiveButton.setOnClickListener(this);
		
		if (negativeButton != null)
			negativeButton.setOnClickListener(this);
		
	}
	
	protected void initViews() {
		headerView = ((TextView) contentView.findViewById(R.id.dialog_header));
		messageView = ((TextView) contentView.findViewById(R.id.dialog_message));
		positiveButton = ((Button) contentView.findViewById(R.id.dialog_positive_button));
		negativeButton = ((Button) contentView.findViewById(R.id.dialog_negative_button));
	}
	
	protected void bindContent() {
		headerView.setText(title);
		messageView.setText(message);
		
		// Only null hides a button; an empty string still shows it, just blank.
		if (positiveText == null)
			positiveButton.setVisibility(View.GONE);
		else
			positiveButton.setText(positiveText);
		
		if (negativeText == null)
			negativeButton.setVisibility(View.GONE);
		else
			negativeButton.setText(negativeText);
		
		this.bindButtonClicks();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Example: on a 1080-pixel-wide display the window becomes 1080 pixels wide, with its
		// height wrapping the content.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = size.x;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		getDialog().getWindow().setAttributes(params);
		
		// Posting defers the scroll to the view's message queue, after this resume finishes.
		if (scrollView != null)
			scrollView.post(new ScrollToTopRunnable(this));
		
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for every dismissal, including the one that follows a button press in onClick.
		if (dismissCallback != null)
			dismissCallback.onDismissed(this);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelCallback != null)
			cancelCallback.onCancelled(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than positiveButton is reported as NEGATIVE_BUTTON; the callback runs
		// before dismissal.
		if (buttonCallback != null)
			buttonCallback.onButtonClicked(this, v == positiveButton? ButtonType.POSITIVE_BUTTON : ButtonType.NEGATIVE_BUTTON);
		// Allowing state loss lets a press close the dialog even after the activity has saved its
		// state.
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Only the dismiss and cancel callbacks are cleared; buttonCallback stays set after
		// detaching.
		dismissCallback = null;
		cancelCallback = null;
	}
	
}
