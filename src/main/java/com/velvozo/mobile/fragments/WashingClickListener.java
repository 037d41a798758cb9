/*
 * Opens the washing screen for the booking only when it is marked to clean and not yet cleaned;
 * otherwise the tap does nothing. The booking id travels in the WASHING_CAR_ID extra, and the
 * screen slides in from the right.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.Activities.WashingActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class WashingClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    WashingClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Both flags must hold: toClean true with cleaned false opens the screen, while toClean
        // true with cleaned true, or toClean false, does nothing.
        if (fragment.booking.isToClean() && !fragment.booking.isCleaned()) {
            GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.modalView, EventAction.washing, EventLabel.incentiveVariant);
            Intent intent = new Intent(fragment.getActivity(), WashingActivity.class);
            intent.putExtra("WASHING_CAR_ID", fragment.booking.getId());
            // Started from the activity, not the fragment, so the result with request code REQUEST_WASHING is
            // delivered to the activity's onActivityResult.
            fragment.getActivity().startActivityForResult(intent, MainActivity.REQUEST_WASHING);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
