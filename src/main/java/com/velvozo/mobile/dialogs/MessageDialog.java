/*
 * Shows a message with up to two buttons and no visible header, restyling the message text.
 */
package com.velvozo.mobile.dialogs;

import android.content.Context;
import android.view.View;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;

public class MessageDialog extends TemplateDialog {
	
	public static MessageDialog newInstance(String msg, String positive, String negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		MessageDialog dialog = new MessageDialog();
		// An empty title is stored; bindContent hides the header anyway.
		dialog.setArguments(createArguments("", msg, positive, negative));
		dialog.buttonCallback = buttonCallback;
		dialog.dismissCallback = dismissCallback;
		dialog.cancelCallback = cancelCallback;
		return dialog;
	}
	
	/**
	 * Resolves all three string resources, so both buttons get texts and neither is hidden.
	 */
	public static MessageDialog newInstance(Context context, int msg, int positive, int negative, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback) {
		return newInstance(context.getResources().getString(msg), context.getResources().getString(positive), context.getResources().getString(negative), buttonCallback, cancelCallback, dismissCallback);
	}
	
	@Override
	protected void bindContent() {
		super.bindContent();
		Context context = VelvoZoApplication.getGlobalContext();
		// Runs after the base binding, so these settings override the header and message style it
		// left.
		headerView.setVisibility(View.GONE);
		messageView.setTextAppearance(context, R.style.fontH2);
	}
	
}
