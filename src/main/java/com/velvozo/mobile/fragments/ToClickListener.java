/*
 * Starts editing the end time, through selectToTab, when the end field is tapped.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class ToClickListener implements View.OnClickListener {
    final TimeSelectionFragment owner;

    ToClickListener(TimeSelectionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectToTab();
    }
}
