/*
 * Handles a tap on the registration button of the empty booking screen. It records an analytics
 * event with GtmTracker and another with AdjustEvents, then opens the registration URL from
 * resources through BrowserLauncher.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.AdjustEvents;
import com.velvozo.mobile.utils.BrowserLauncher;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class RegistrationClickListener implements View.OnClickListener {
    final BookingEmptyFragment owner;

    RegistrationClickListener(BookingEmptyFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.uiAction, EventAction.register, EventLabel.emptyLabel);
        AdjustEvents.trackEvent("vev3r6");
        // The URL is read through the fragment, so the fragment must still be attached when this
        // runs.
        BrowserLauncher.openUrl(owner.getActivity(), owner.getString(R.string.registration_url));
    }
}
