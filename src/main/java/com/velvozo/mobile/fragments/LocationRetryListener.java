/*
 * Button callback for the location-not-found dialog. It logs the choice to the tag manager, then
 * asks the owning MapFragment for the location again or moves the map to its default position.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

/**
 * Location-not-found dialog: try again, or the default position.
 */
class LocationRetryListener implements ButtonCallback {
    final MapFragment owner;

    LocationRetryListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
        // Only the positive button retries; any other button type is logged as cancel and falls
        // back to the default position.
        if (buttonType == ButtonType.POSITIVE_BUTTON) {
            GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.locationNotFound, EventLabel.ok);
            owner.requestLocation();
        } else {
            GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.locationNotFound, EventLabel.cancel);
            owner.moveToBerlin();
        }
    }
}
