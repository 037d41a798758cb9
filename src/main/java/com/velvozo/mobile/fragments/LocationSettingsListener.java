/*
 * Button callback for the location-tracking-denied dialog. It logs the choice to the tag manager,
 * then opens the location settings through the owning MapFragment or moves the map to its default
 * position.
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
 * Location-tracking-denied dialog: settings, or the default position.
 */
class LocationSettingsListener implements ButtonCallback {
    final MapFragment owner;

    LocationSettingsListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
        // Only the positive button opens settings; every other button type is logged as cancel and
        // ends at the default position.
        if (buttonType == ButtonType.POSITIVE_BUTTON) {
            GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.locationTrackingDenied, EventLabel.ok);
            owner.openLocationSettings();
        } else {
            GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.locationTrackingDenied, EventLabel.cancel);
            owner.moveToBerlin();
        }
    }
}
