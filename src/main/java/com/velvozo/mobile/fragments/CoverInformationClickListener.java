/*
 * Opens the cover information screen from the details screen, logging a modal view event first and
 * replacing the default transition with a slide in from the right.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.view.View;

import com.velvozo.mobile.Activities.CiteeCoverInformationActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class CoverInformationClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    CoverInformationClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Mode 2 attributes the event to the booking details screen; any other mode, for example
        // 1, counts as car details.
        GtmTracker.trackEvent((fragment.mode == 2 ? ScreenName.bookingDetails : ScreenName.carDetails), EventCategory.modalView, EventAction.velvoZoInformation, EventLabel.emptyLabel);

        Intent intent = new Intent(fragment.getActivity(), CiteeCoverInformationActivity.class);
        fragment.startActivity(intent);
        // Must come right after startActivity to replace the default animation for that
        // transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
