/*
 * Closes the booking feedback screen with RESULT_OK when its button is tapped, but only if
 * UserSession finds a matching reservation. Otherwise the tap does nothing.
 */
package com.velvozo.mobile.Activities;

import android.app.Activity;
import android.view.View;

import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.UserSession;

class BookingFeedbackClickListener implements View.OnClickListener {
    final BookingFeedbackActivity activity;

    BookingFeedbackClickListener(BookingFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Lease lease = UserSession.getInstance().findMatchingReservation();
        if ( lease != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
