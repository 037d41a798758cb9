package com.velvozo.mobile.Activities;

import android.view.View;

import com.velvozo.mobile.api.Lease;

/**
 * Sends the car-cleaning request for this activity's lease, with no image attached.
 */
class WashingClickListener implements View.OnClickListener {
    final WashingActivity activity;

    WashingClickListener(WashingActivity washingactivity)
    {
        activity = washingactivity;
    }

    @Override
    public void onClick(View view)
    {
        // leaseId is cast to int, so values outside int range would be truncated.
        Lease.cleanCarWithoutImage(new WashingCallback(this), "Washing", (int)activity.leaseId);
    }
}
