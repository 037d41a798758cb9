/*
 * Handles the outdated-API dialog's buttons: positive opens the app store and then finishes the
 * activity; negative only finishes it.
 */
package com.velvozo.mobile.dialogs;

class OutdatedApiButtonListener implements ButtonCallback {

	final OutdatedApiDialog dialog;

	OutdatedApiButtonListener(OutdatedApiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onButtonClicked(TemplateDialog dialog, ButtonType type) {
		if (type == ButtonType.POSITIVE_BUTTON) {
			this.dialog.openAppStore();
			this.dialog.closeActivity();
		} else
			this.dialog.closeActivity();
	}
	
}
