/*
 * Shows a notice that the app is outdated, offering to open the app store, and every button press
 * or dismissal finishes the hosting activity. It follows the TemplateDialog build steps with its
 * own layout. Its bindContent swaps in listeners that call back into openAppStore and
 * closeActivity.
 */
package com.velvozo.mobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.BrowserLauncher;

public class OutdatedApiDialog extends TemplateDialog {

	/**
	 * Resolves four string resources, so both buttons are shown.
	 */
	public static OutdatedApiDialog newInstance(Context context, int title, int msg, int positive, int negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		return OutdatedApiDialog.newInstance(
				context.getResources().getString(title), 
				context.getResources().getString(msg), 
				context.getResources().getString(positive), 
				context.getResources().getString(negative), 
				buttonCallback, cancelCallback, dismissCallback);
	}
	
	public static OutdatedApiDialog newInstance(String title, String msg, String positive, String negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		OutdatedApiDialog dialog = new OutdatedApiDialog();
		dialog.setArguments(createArguments(title, msg, positive, negative));
		// The button and dismiss callbacks set here are replaced in bindContent once the view
		// exists; only the cancel callback is kept.
		dialog.buttonCallback = buttonCallback;
		dialog.dismissCallback = dismissCallback;
		dialog.cancelCallback = cancelCallback;
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialog_outdated_api, container, false);
		readArguments(getArguments());
		initViews();
		bindContent();
		
		
		return contentView;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void bindContent() {
		super.bindContent();
		// Any button or dismissal closes the current activity
		buttonCallback = new OutdatedApiButtonListener(this);
		// A button press also dismisses the dialog, so closeActivity runs again through this
		// listener after the button listener.
		dismissCallback = new OutdatedApiDismissListener(this);
	}

	/**
	 * Like closeActivity, this needs the fragment attached, since it goes through getActivity.
	 */
	final void openAppStore() {
		startActivity(BrowserLauncher.getAppStoreIntent(getActivity()));
	}
	
	final void closeActivity() {
		getActivity().finish();
	}
}
