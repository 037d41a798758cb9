/*
 * Starts editing the start time, through selectFromTab, when the start field is tapped.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class FromClickListener implements View.OnClickListener {
    final TimeSelectionFragment owner;

    FromClickListener(TimeSelectionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectFromTab();
    }
}
