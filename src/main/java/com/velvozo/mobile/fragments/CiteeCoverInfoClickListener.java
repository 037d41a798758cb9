/*
 * Handles taps on the profile screen's cover info button. It logs a modal view event with the
 * tracker, then opens CiteeCoverInformationActivity from the owning ProfileFragment and replaces
 * the default transition with a slide in from the right.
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

class CiteeCoverInfoClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    CiteeCoverInfoClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        GtmTracker.trackEvent(
                ScreenName.profile,
                EventCategory.modalView,
                EventAction.velvoZoInformation,
                EventLabel.emptyLabel);

        Intent coverInfoIntent = new Intent(this.fragment.getActivity(), CiteeCoverInformationActivity.class);
        this.fragment.startActivity(coverInfoIntent);
        // This must follow startActivity, because overridePendingTransition applies to the
        // transition that was just started, which here is the new activity's entrance.
        this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
}
