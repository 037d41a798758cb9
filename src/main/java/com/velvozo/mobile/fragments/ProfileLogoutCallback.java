/*
 * Hides the profile's loading overlay when the logout request ends, on both success and failure,
 * so the overlay shown by the click listener is removed either way.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.UserCallback;

class ProfileLogoutCallback implements UserCallback {
    final ProfileLogoutClickListener logoutListener;

    ProfileLogoutCallback(ProfileLogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onSuccess() {
        logoutListener.fragment.loadingOverlay.hide();
    }

    @Override
    public void onFailure() {
        logoutListener.fragment.loadingOverlay.hide();
    }
}
