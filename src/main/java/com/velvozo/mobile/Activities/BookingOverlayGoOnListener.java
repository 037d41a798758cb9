/*
 * Handles the overlay's alternative button: it sets the activity's cover flags from overlayType
 * and logs a go-on event. It then forwards the booking bundle to startBooking, or closes the
 * overlay if no bundle came with the intent.
 */
package com.velvozo.mobile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class BookingOverlayGoOnListener implements View.OnClickListener {
    final BookingOverlayActivity activity;
    BookingOverlayGoOnListener(BookingOverlayActivity bookingOverlayActivity) {
        activity = bookingOverlayActivity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = activity.getIntent().getBundleExtra("BOOKING_BUNDLE");
        final Intent intent = new Intent(activity.getBaseContext(), BookingFeedbackActivity.class);
        // Type 0 falls back to coverByHour, the same choice the confirm button makes for other
        // types. Any other type clears both flags, so BookingOverlayDialogCallback writes false
        // into the cover extra.
        if (activity.overlayType == 0)
        {
            activity.coverByHour = true;
            activity.coverHourlyAllTrips = false;

            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay, EventAction.bookedFor1Trip, EventLabel.goOn);
        } else
        {
            activity.coverByHour = false;
            activity.coverHourlyAllTrips = false;

            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay, EventAction.suggestionBookingFor1Trip, EventLabel.goOn);
        }

        // Unlike the confirm path, no BOOKING_OVERLAY_RESULT extra is added here.
        if (bundle != null) {
            intent.putExtra("BOOKING_BUNDLE", bundle);
            activity.startBooking(intent);
        } else {
            activity.finish();
        }
    }
}
