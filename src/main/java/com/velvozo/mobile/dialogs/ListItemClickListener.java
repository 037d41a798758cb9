/*
 * Passes a row click on to the listener given to ListDialog, then dismisses the dialog, so every
 * pick closes it.
 */
package com.velvozo.mobile.dialogs;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final ListDialog listDialog;

	ListItemClickListener(ListDialog listDialog) {
		this.listDialog = listDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listDialog.itemClickListener.onItemClick(parent, view, position, id);
		listDialog.dismiss();
	}
	
}
