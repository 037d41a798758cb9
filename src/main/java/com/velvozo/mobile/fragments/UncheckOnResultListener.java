/*
 * When the template dialog raised by the book-for-trip checked listener is cancelled, unchecks the
 * fragment's book-for-trip checkbox. A cancelled dialog therefore never leaves the box checked.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.CancelCallback;
import com.velvozo.mobile.dialogs.TemplateDialog;

class UncheckOnResultListener implements CancelCallback {
    final BookForTripCheckedListener owner;

    UncheckOnResultListener(BookForTripCheckedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelled(TemplateDialog dialog) {
        this.owner.fragment.bookForTripCheckBox.setChecked(false);
    }
}
