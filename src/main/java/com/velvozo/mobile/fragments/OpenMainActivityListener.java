package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;

/**
 * Opens the booking detail for the fragment's current booking; the host activity must be a
 * MainActivity.
 */
class OpenMainActivityListener implements View.OnClickListener {
    final CarDetailsFragment owner;

    OpenMainActivityListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.owner.getActivity()).showBookingDetail(this.owner.booking);
    }
}
