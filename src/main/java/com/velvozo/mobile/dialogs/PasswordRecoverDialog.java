/*
 * Asks the user for an email address for password recovery, with the title, message and two
 * buttons of TemplateDialog. onCreateView builds it from its own layout, adds the email field in
 * initViews and its hint in bindContent, and logs a view event. Callers read the typed address
 * through getEmail.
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
import android.widget.EditText;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

public class PasswordRecoverDialog extends TemplateDialog {

	protected EditText emailField;
	
	/**
	 * Resolves four string resources and delegates to the String overload.
	 */
	public static PasswordRecoverDialog newInstance(Context context, int title, int msg, int positive, int negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		return PasswordRecoverDialog.newInstance(
				context.getResources().getString(title), 
				context.getResources().getString(msg), 
				context.getResources().getString(positive), 
				context.getResources().getString(negative), 
				buttonCallback, cancelCallback, dismissCallback);
	}
	
	public static PasswordRecoverDialog newInstance(String title, String msg, String positive, String negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		PasswordRecoverDialog dialog = new PasswordRecoverDialog();
		// Texts go in the arguments and survive recreation; the three callbacks are kept in fields
		// only.
		dialog.setArguments(createArguments(title, msg, positive, negative));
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
		contentView = inflater.inflate(R.layout.fragment_password_recover_dialog, container, false);
		readArguments(getArguments());
		initViews();
		bindContent();
		
		// Logged on each view creation, so a recreated dialog logs another view event.
		GtmTracker.trackEvent(ScreenName.login, EventCategory.popUp, EventAction.passwordRecover, EventLabel.view);
		return contentView;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// Must run after super.initViews but before bindContent, which sets this field's hint.
		emailField = ((EditText) contentView.findViewById(R.id.dialog_email));
	}
	
	@Override
	protected void bindContent() {
		super.bindContent();
		emailField.setHint(R.string.login_password_recover_placeholder);
	}
	
	public String getEmail() {
		// Returns an empty string before the view is created; afterwards, the field's current text
		// converted with String.valueOf.
		return emailField != null? String.valueOf(emailField.getText()) : "";
	}
	
}
