/*
 * Dismisses the full-screen ad when its close button is tapped, which also stops its timer.
 */
package com.velvozo.mobile.dialogs;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final FullScreenAdDialog dialog;
	
	CloseClickListener(FullScreenAdDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
