/*
 * Reads the booking bundle from the intent that opened the overlay, sets the activity's two cover
 * flags according to overlayType, and logs a tracking event. It then either hands a
 * feedback-screen intent to startBooking or closes the overlay. The flags it writes are the ones
 * BookingOverlayDialogCallback later combines into the cover extra.
 */
package com.velvozo.mobile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

/**
 * Handles the confirm button of the booking overlay. The overlay type picks which cover flags are
 * set before booking continues.
 */
class BookingOverlayConfirmListener implements View.OnClickListener {
    final BookingOverlayActivity activity;
    BookingOverlayConfirmListener(BookingOverlayActivity bookingOverlayActivity) {
        activity = bookingOverlayActivity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = activity.getIntent().getBundleExtra("BOOKING_BUNDLE");
        final Intent intent = new Intent(activity.getBaseContext(), BookingFeedbackActivity.class);
        // Type 0 also sends the cover option through UserSession, without waiting for the reply;
        // the local flags are set at once.
        if (activity.overlayType == 0)
        {
            // BookingOverlayCallback ignores the outcome, so a failed update does not stop the
            // booking below.
            UserSession.getInstance().setCiteeCoverOption(new BookingOverlayCallback(this), "BookingOverlay", true, false);
            activity.coverByHour = false;
            activity.coverHourlyAllTrips = true;

            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay, EventAction.bookedFor1Trip, EventLabel.book);
        } else
        {
            // Any non-zero overlayType sets coverByHour instead of coverHourlyAllTrips and skips
            // the cover-option update.
            activity.coverByHour = true;
            activity.coverHourlyAllTrips = false;
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay, EventAction.suggestionBookingFor1Trip, EventLabel.book);
        }

        // Without a bundle there is nothing to book, so the overlay just closes;
        // BOOKING_OVERLAY_RESULT is added only on this confirm path.
        if (bundle != null) {
            intent.putExtra("BOOKING_OVERLAY_RESULT", true);
            intent.putExtra("BOOKING_BUNDLE", bundle);
            activity.startBooking(intent);
        } else {
            activity.finish();
        }
    }
}
