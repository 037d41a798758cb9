/*
 * Book button on the empty favourites screen; the session is checked on every tap rather than when
 * the screen was built, so it follows the current login state.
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

class FavouritesLoginClickListener implements View.OnClickListener {

    final FavouritesEmptyFragment fragment;

    FavouritesLoginClickListener(FavouritesEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //if user is logged in - switch to the first tab, else show login screen
        if (UserSession.getInstance().isLoggedInAsUser()) {
            ((MainActivity) fragment.getActivity()).selectTab(0);
        } else {
            //tracking
            GtmTracker.trackEvent(ScreenName.favourites, EventCategory.uiAction, EventAction.login, EventLabel.emptyLabel);

            // Only the anonymous path is tracked; the login screen opens with the default
            // transition and no result is awaited.
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(intent);
        }
    }
}
