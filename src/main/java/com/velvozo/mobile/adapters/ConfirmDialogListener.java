/*
 * Answers the delete-favourite confirm dialog. The positive button deletes the adapter's selected
 * item; any other button clears the selection and rebinds the list.
 */
package com.velvozo.mobile.adapters;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;

class ConfirmDialogListener implements ButtonCallback {

	final FavouritesAdapter adapter;

	ConfirmDialogListener(FavouritesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onButtonClicked(TemplateDialog templateDialog, ButtonType buttonType) {
		if (buttonType == ButtonType.POSITIVE_BUTTON) {
			adapter.deleteItem(adapter.selectedPosition);
		} else {
			// kept: the card comes back and later rebinds open no dialog
			adapter.selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

}
