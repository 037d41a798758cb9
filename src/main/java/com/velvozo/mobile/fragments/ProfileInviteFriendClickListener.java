/*
 * Shows the profile's loading overlay and asks the session for an invitation URL.
 * ProfileInviteFriendCallback then hides the overlay and opens the invite screen.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.api.UserSession;

class ProfileInviteFriendClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileInviteFriendClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingOverlay.show();

        UserSession.getInstance().requestInvitationUrl(new ProfileInviteFriendCallback(this), "Profile");
    }
}
