/*
 * Handles the locate-me button. It logs the tap and asks the parent GoogleSearchListener to supply
 * the user's current location.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class LocateMeClickListener implements View.OnClickListener{
    final GoogleMapSearchFragment owner;

    LocateMeClickListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.selectAddress, EventLabel.currentPosition);
        // googleSearchListener is non-null here, because onAttach throws otherwise.
        owner.googleSearchListener.onLocateMeRequested();
    }
}
