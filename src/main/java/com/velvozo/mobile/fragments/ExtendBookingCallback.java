/*
 * Receives the schedule fetched after a tap on extend and decides whether the booking can be
 * extended. When the booking is deletable it opens the extend trip screen for the booking and its
 * car with a slide transition. Otherwise it tracks the case and shows an error dialog, whose
 * button is handled by an extension dialog listener.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.Activities.ExtendTripActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.ScheduleCallback;
import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class ExtendBookingCallback implements ScheduleCallback {

    final ExtendBookingClickListener owner;

    ExtendBookingCallback(ExtendBookingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        if (owner.fragment.booking.isDeletable()) {
            GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.modalView,
                    EventAction.extendTrip, EventLabel.emptyLabel);

            ExtendTripActivity.launch(owner.fragment.getActivity(), owner.fragment.booking.getId(),
                    owner.fragment.booking.getCar().getCarId());

            // The transition is set right after the launch so that it applies to that activity
            // start.
            owner.fragment.getActivity()
                    .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.popUp,
                    EventAction.extensionNotPossible, EventLabel.view);

            DialogHelper.showExtendBookingErrorDialog(owner.fragment.getChildFragmentManager(), owner.fragment.getActivity(),
                    new ExtensionDialogListener(this));
        }
        // onRefreshFinished runs after either branch, and in onError too, so the refresh from
        // the click always ends.
        owner.fragment.listener.onRefreshFinished();
    }

    /**
     * A failed fetch only ends the refresh; no screen or dialog is shown.
     */
    @Override
    public void onError() {
        owner.fragment.listener.onRefreshFinished();
    }
}
