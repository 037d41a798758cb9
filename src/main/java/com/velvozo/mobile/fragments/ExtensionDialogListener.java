/*
 * Handles the dialog that says a booking cannot be extended. The button type is not checked, so
 * any button records the same ok event and nothing else happens.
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

class ExtensionDialogListener implements ButtonCallback {

    final ExtendBookingCallback owner;

    ExtensionDialogListener(ExtendBookingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
        GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.popUp,
                EventAction.extensionNotPossible, EventLabel.ok);
    }

}
