package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.api.UserSession;

/**
 * Loads the stored reservation's car schedule before deciding whether the booking can be extended.
 */
class ExtendBookingClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    ExtendBookingClickListener(CarDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onRefresh();

        // Without a booking nothing is loaded, and the refresh just started is never followed by
        // onRefreshFinished.
        if (fragment.booking != null) {
            UserSession.getInstance().getReservations().findById(fragment.booking.getId())
                    .getCar().fetchSchedule(new ExtendBookingCallback(this));
        }
    }

}
