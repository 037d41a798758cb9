/*
 * Dialog dismiss callback that finishes the activity it was built with, so dismissing the dialog
 * also ends that screen.
 */
package com.velvozo.mobile.utils;

import android.app.Activity;

import com.velvozo.mobile.dialogs.DismissCallback;
import com.velvozo.mobile.dialogs.TemplateDialog;

/**
 * Finishes the activity when the dialog is dismissed.
 */
final class ActivityFinisher implements DismissCallback {
    final Activity activity;

    ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(TemplateDialog dialog) {
        activity.finish();
    }
}
