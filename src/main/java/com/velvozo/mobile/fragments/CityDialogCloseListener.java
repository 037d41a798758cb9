package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;

/**
 * The city list's only button closes it without a city: the default position is used when none
 * is known yet.
 */
class CityDialogCloseListener implements ButtonCallback {
    final MapFragment owner;

    CityDialogCloseListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
        // buttonType is not checked, so any button added later would also move the map.
        owner.moveToBerlin();
    }
}
