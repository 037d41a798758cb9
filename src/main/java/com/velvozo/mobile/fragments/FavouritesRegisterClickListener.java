/*
 * Register button on the empty favourites screen: it records the register event through GtmTracker
 * and a fixed event token through AdjustEvents, then opens the registration URL from resources
 * with BrowserLauncher.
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

class FavouritesRegisterClickListener implements View.OnClickListener {

    final FavouritesEmptyFragment fragment;

    FavouritesRegisterClickListener(FavouritesEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.favourites, EventCategory.uiAction, EventAction.register, EventLabel.emptyLabel);
        AdjustEvents.trackEvent("vev3r6");
        BrowserLauncher.openUrl(fragment.getActivity(), fragment.getString(R.string.registration_url));
    }
}
