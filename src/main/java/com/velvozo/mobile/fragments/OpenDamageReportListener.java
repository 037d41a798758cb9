package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;

/**
 * Opens the damage report screen for the fragment's current booking; the host activity must be a
 * MainActivity.
 */
class OpenDamageReportListener implements View.OnClickListener {
    /**
     * The booking is read from here at click time, not when the listener is made.
     */
    final CarDetailsFragment owner;

    OpenDamageReportListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.owner.getActivity()).showDamageReport(this.owner.booking);
    }
}
