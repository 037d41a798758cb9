/*
 * Ends the invite request started by ProfileInviteFriendClickListener. The loading overlay is
 * hidden on either outcome, and on success the invitation URL held by the session is passed to the
 * host MainActivity.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.api.UserCallback;
import com.velvozo.mobile.api.UserSession;

class ProfileInviteFriendCallback implements UserCallback {
    final ProfileInviteFriendClickListener inviteListener;

    ProfileInviteFriendCallback(ProfileInviteFriendClickListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void onSuccess() {
        inviteListener.fragment.loadingOverlay.hide();
        String url = UserSession.getInstance().getUrl();

        ((MainActivity) inviteListener.fragment.getActivity()).showInviteFriends(url);
    }

    @Override
    public void onFailure() {
        inviteListener.fragment.loadingOverlay.hide();
    }
}
