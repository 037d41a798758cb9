/*
 * Handles the call button on the damage report screen: it records a call event for that screen,
 * then dials the service number through ContactFragment using the fragment's current activity.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class CallClickListener implements View.OnClickListener {

    final DamageReportFragment fragment;

    CallClickListener(DamageReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.damageReport, EventCategory.uiAction, EventAction.call, EventLabel.emptyLabel);
        ContactFragment.dialServiceNumber(fragment.getActivity());
    }

}
