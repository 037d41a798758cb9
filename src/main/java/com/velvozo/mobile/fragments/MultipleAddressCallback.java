/*
 * Records an analytics event when the OK button of the multiple-addresses dialog is tapped.
 * showPlacePicker installs it as that dialog's button callback.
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
 * The dialog decides when to call this. onButtonClicked ignores the button type.
 */
class MultipleAddressCallback implements ButtonCallback{
    final GoogleMapSearchFragment owner;
    MultipleAddressCallback(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onButtonClicked(TemplateDialog customDialog, ButtonType type) {
        GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.multipleAddressFound, EventLabel.ok);
    }
}
