/*
 * Records an analytics event when the OK button of the "address not found" dialog is tapped.
 * SearchEditorActionListener creates it when Done is pressed with no place IDs.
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

class AddressNotFoundCallback implements ButtonCallback{
    /**
     * The listener that opened the dialog. onButtonClicked does not read it.
     */
    final SearchEditorActionListener owner;
    AddressNotFoundCallback(SearchEditorActionListener owner){
        this.owner = owner;
    }
    @Override
    public void onButtonClicked(TemplateDialog customDialog, ButtonType type) {
        GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.addressNotFound, EventLabel.ok);
    }
}
