/*
 * Starts loading the damage report: shows the overlay, starts the load stopwatch and requests the
 * report for the booking's car, passing a callback chain that later hides the overlay.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class DamageReportClickListener implements View.OnClickListener {

    final DamageReportFragment fragment;

    DamageReportClickListener(DamageReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingOverlay.show();
        fragment.loadTimer.start();
        fragment.bookingObject.getDamageReport(new DamageReportLoadCallback(this), fragment.bookingObject.getCar().getCarIdentification());
    }
}
