/*
 * Logs a login UI action for the profile screen, then starts LoginActivity from the owning
 * ProfileEmptyFragment.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.view.View;

import com.velvozo.mobile.Activities.LoginActivity;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class ProfileEmptyLoginClickListener implements View.OnClickListener {
    final ProfileEmptyFragment fragment;

    ProfileEmptyLoginClickListener(ProfileEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        GtmTracker.trackEvent(
                ScreenName.profile,
                EventCategory.uiAction,
                EventAction.login,
                EventLabel.emptyLabel);


        // The intent is built from the fragment's activity, so the fragment must be attached to an
        // activity when the click arrives.
        Intent loginIntent = new Intent(this.fragment.getActivity(), LoginActivity.class);
        this.fragment.startActivity(loginIntent);
    }
}
