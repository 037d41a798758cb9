/*
 * Finishes the hosting activity whenever the outdated-API dialog is dismissed, including after a
 * button press.
 */
package com.velvozo.mobile.dialogs;

class OutdatedApiDismissListener implements DismissCallback {
	
	final OutdatedApiDialog dialog;

	OutdatedApiDismissListener(OutdatedApiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismissed(TemplateDialog dialog) {
		this.dialog.closeActivity();
	}


}
