/*
 * Toggles the extra-details container on the car details screen between shown and gone on each
 * click. It rotates the more button to match and logs an open or close event to the tracker.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class DetailsToggleListener implements View.OnClickListener {
    final CarDetailsFragment owner;

    DetailsToggleListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden, so a VISIBLE or INVISIBLE container is treated as open and
        // is hidden on this click.
        if (this.owner.moreContainer.getVisibility() == View.GONE) {
            this.owner.moreContainer.setVisibility(View.VISIBLE);
            // The button sits at 270 degrees while the container is shown and at 90 degrees while
            // it is hidden, so repeated clicks alternate between the two angles.
            this.owner.moreButton.setRotation(270.0f);
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.uiAction
                    , EventAction.furtherDetails, EventLabel.open);
        } else {
            this.owner.moreContainer.setVisibility(View.GONE);
            this.owner.moreButton.setRotation(90.0f);
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.uiAction
                    , EventAction.furtherDetails, EventLabel.close);
        }
    }
}
