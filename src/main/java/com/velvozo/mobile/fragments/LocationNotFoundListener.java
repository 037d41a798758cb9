package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.CancelCallback;
import com.velvozo.mobile.dialogs.TemplateDialog;

/**
 * A cancelled map dialog falls back to the default position (when none is known yet).
 */
class LocationNotFoundListener implements CancelCallback {
    final MapFragment owner;

    LocationNotFoundListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelled(TemplateDialog dialog) {
        // Cancelling counts as declining, with the same fallback as the negative button.
        owner.moveToBerlin();
    }
}
