/*
 * When clicked, marks the fragment's book-for-trip checkbox as activated if it is unchecked. A
 * checked box is left as it is.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class CheckedToggleListener implements View.OnClickListener {
    final CarDetailsFragment owner;

    CheckedToggleListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.bookForTripCheckBox.isChecked()) {
            owner.bookForTripCheckBox.setActivated(true);
        }
    }
}
