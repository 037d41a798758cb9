/*
 * Handles the register button for a user with no session. It records the tap with the tracker and
 * with an AdjustEvents token, then opens the registration URL from string resources through
 * BrowserLauncher.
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

class ProfileEmptyRegisterClickListener implements View.OnClickListener {
    final ProfileEmptyFragment fragment;

    ProfileEmptyRegisterClickListener(ProfileEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        GtmTracker.trackEvent(
                ScreenName.profile,
                EventCategory.uiAction,
                EventAction.register,
                EventLabel.emptyLabel);

        AdjustEvents.trackEvent("vev3r6");

        // The fragment supplies both the context and the URL string, so it must be attached to an
        // activity at the time of the tap.
        BrowserLauncher.openUrl(this.fragment.getActivity(), this.fragment.getString(R.string.registration_url));
    }
}
