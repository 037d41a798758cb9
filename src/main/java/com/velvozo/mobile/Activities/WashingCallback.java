/*
 * When the clean-car request reports success, closes the activity held by its WashingClickListener
 * with RESULT_OK and an empty intent.
 */
package com.velvozo.mobile.Activities;

import android.app.Activity;
import android.content.Intent;

import com.velvozo.mobile.api.CleanCarCallback;

class WashingCallback implements CleanCarCallback {
    final WashingClickListener owner;

    WashingCallback(WashingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCleaned() {
        Intent intent = new Intent();
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }

    @Override
    public void onCleanError() {
    }
}
