/*
 * Handles the book button on the empty bookings screen. A logged-in user is switched to tab 0 of
 * MainActivity; anyone else is recorded as a login action on the bookings screen and sent to the
 * login activity.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.view.View;

import com.velvozo.mobile.Activities.LoginActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class BookButtonClickListener implements View.OnClickListener {

    final BookingEmptyFragment fragment;

    BookButtonClickListener(BookingEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the fragment to be attached to a MainActivity when the button is
        // tapped.
        if (UserSession.getInstance().isLoggedInAsUser()) {
            ((MainActivity) fragment.getActivity()).selectTab(0);
        } else {
            GtmTracker.trackEvent(ScreenName.bookings, EventCategory.uiAction, EventAction.login, EventLabel.emptyLabel);
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
    }
}
