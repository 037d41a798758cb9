/*
 * Handles the buttons of the trip cover dialog: the positive button starts a refresh on the host
 * and subscribes the booking to cover, and any other button clears the checkbox again.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;

class BookForTripDialogListener implements ButtonCallback {
	final BookForTripCheckedListener owner;
	
	BookForTripDialogListener(BookForTripCheckedListener owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
		if (buttonType==ButtonType.POSITIVE_BUTTON) {
			owner.fragment.listener.onRefresh();

            owner.fragment.booking
                    .subscribeCiteeCover(new BookingConfirmListener(this), true);
		} else {
            // This fires the checked listener with false, which it ignores.
            owner.fragment.bookForTripCheckBox.setChecked(false);
		}
	}
}
