/*
 * Handles the answer in the cancel booking dialog, where the negative button confirms the
 * cancellation. It tracks the choice and, on confirm, deletes the booking with a callback that
 * ends the refresh.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class CancelBookingDialogListener implements ButtonCallback {
	
	final CancelBookingClickListener owner;
	
	CancelBookingDialogListener(CancelBookingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
		// The negative button is tracked as ok and leads to the delete; every other button is
		// tracked as cancel and changes nothing.
		if (buttonType==ButtonType.NEGATIVE_BUTTON) {
			GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.popUp,
	                EventAction.cancelTrip, EventLabel.ok);
			
			// The host is told to refresh before the delete request starts; the callback later
			// calls onRefreshFinished on both success and error.
			owner.fragment.listener.onRefresh();

            owner.fragment.booking.delete(new CancelBookingCallback(this));
		}
		else {
			GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.popUp,
	                EventAction.cancelTrip, EventLabel.cancel);
		}
	}

}
