/*
 * Completes the overlay's booking flow once lease creation reports back. On success it copies the
 * cover choice into the prepared intent and opens it for a result with a slide transition. On
 * error it closes the overlay.
 */
package com.velvozo.mobile.Activities;

import android.content.Intent;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.LeasesCreateCallback;

class BookingOverlayDialogCallback implements LeasesCreateCallback {
    final Intent intent;
    final BookingOverlayActivity activity;

    BookingOverlayDialogCallback(BookingOverlayActivity bookingOverlayActivity, Intent intent)
    {
        activity = bookingOverlayActivity;
        this.intent = intent;
    }

    @Override
    public void onCreated()
    {
        // The loading layout is hidden first on both paths, so it never stays up after the reply.
        activity.loadingLayout.hide();
        // True when either flag set by the overlay's two button listeners is on.
        intent.putExtra("BOOKING_CITEE_COVER", activity.coverByHour || activity.coverHourlyAllTrips);
        // The request code must match what the activity checks in its result handling.
        activity.startActivityForResult(intent, MainActivity.REQUEST_BOOKING);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreateError()
    {
        activity.loadingLayout.hide();
        activity.finish();
    }
}
