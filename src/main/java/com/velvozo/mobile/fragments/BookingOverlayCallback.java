/*
 * Handles the result of creating a lease straight from the car details screen. Both outcomes first
 * end the fragment's refresh through its listener. On success, if the fragment is still attached
 * to an activity, it opens the booking feedback screen with a slide transition, under the booking
 * request code. That screen receives the Bundle that BookingOverlayClickListener built.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.velvozo.mobile.Activities.BookingFeedbackActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.LeasesCreateCallback;

class BookingOverlayCallback implements LeasesCreateCallback {
    final BookingOverlayClickListener outerListener;
    final Bundle bundle;

    BookingOverlayCallback(BookingOverlayClickListener outerListener, Bundle bundle) {
        this.outerListener = outerListener;
        this.bundle = bundle;
    }

    @Override
    public void onCreated() {
        // This runs before the activity check, so the refresh ends even when the fragment has been
        // detached and no screen is opened.
        this.outerListener.owner.listener.onRefreshFinished();

        //Open the booking feedback screen
        if (this.outerListener.owner.getActivity() != null){
            Intent feedbackIntent = new Intent(this.outerListener.owner.getActivity(), BookingFeedbackActivity.class);
            feedbackIntent.putExtra("BOOKING_BUNDLE", this.bundle);
            this.outerListener.owner.getActivity().startActivityForResult(feedbackIntent, MainActivity.REQUEST_BOOKING);
            // The transition must follow the start call so that it applies to this launch.
            this.outerListener.owner.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onCreateError() {
        this.outerListener.owner.listener.onRefreshFinished();
    }
}
