/*
 * Receives the result of deleting a booking after the user confirmed the cancellation; the
 * subscribe results are not used and do nothing. On success it shows a confirmation toast, tracks
 * the cancellation with the booking id and asks the main activity to reload bookings; on error it
 * only ends the refresh.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.LeaseActionCallback;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.widgets.Toaster;

class CancelBookingCallback implements LeaseActionCallback {
	
	final CancelBookingDialogListener owner;
	
	CancelBookingCallback(CancelBookingDialogListener owner) {
		this.owner = owner;
	}

    @Override
    public void onSubscribed() {
        
    }

    @Override
    public void onSubscribeError() {
        
    }

    @Override
    public void onDeleted() {
        // onRefreshFinished runs first on both success and error, undoing the refresh started
        // before the delete.
        owner.owner.fragment.listener.onRefreshFinished();

        Toaster.getInstance().show(VelvoZoApplication.getGlobalContext()
                .getResources().getString(R.string.booking_details_cancel_confirmation));

        GtmTracker.trackEventValue(ScreenName.bookings, EventCategory.feedbackAlert,
                EventAction.bookingCanceled, EventLabel.transactionId, owner.owner.fragment.booking.getId());

        // The fragment may be detached by the time the delete answers, so the reload runs only
        // while it still has an activity; the cast requires that activity to be a MainActivity.
        if (owner.owner.fragment.getActivity() != null) {
            ((MainActivity) owner.owner.fragment.getActivity()).reloadBookings();
        }
    }

    @Override
    public void onDeleteError() {
        owner.owner.fragment.listener.onRefreshFinished();
    }

}
