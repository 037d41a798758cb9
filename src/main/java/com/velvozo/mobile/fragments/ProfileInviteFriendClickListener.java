package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.api.UserCallback;
import com.velvozo.mobile.api.UserSession;

/**
 * Shows the overlay until the invitation URL request finishes.
 */
class ProfileInviteFriendClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileInviteFriendClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingOverlay.show();

        UserCallback callback = new ProfileInviteFriendCallback(this);
        UserSession.getInstance().requestInvitationUrl(callback, "Profile");
    }
}
