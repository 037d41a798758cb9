/*
 * Starts a logout from the profile screen. It shows the loading overlay, records a logout UI
 * action, then sends the request with a callback that hides the overlay on either outcome.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class ProfileLogoutClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileLogoutClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The overlay is shown before the request so it covers the screen until
        // ProfileLogoutCallback runs.
        fragment.loadingOverlay.show();

        GtmTracker.trackEvent(
                ScreenName.profile,
                EventCategory.uiAction,
                EventAction.logout,
                EventLabel.emptyLabel);

        UserSession.getInstance().logout(new ProfileLogoutCallback(this), "Profile");
    }
}
