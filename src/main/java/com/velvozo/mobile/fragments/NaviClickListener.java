/*
 * Navigation button on the details screen: it logs the event under booking details whatever the
 * fragment's mode, then lets the fragment open navigation.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class NaviClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    NaviClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.uiAction, EventAction.navi, EventLabel.emptyLabel);
        fragment.openNavigation();
    }
}
