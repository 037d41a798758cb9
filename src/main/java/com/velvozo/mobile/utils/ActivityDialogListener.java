/*
 * Button handler for DialogHelper.showCriticalErrorDialog: the positive button calls
 * ContactFragment.dialServiceNumber, and any other button type finishes the activity.
 */
package com.velvozo.mobile.utils;

import android.app.Activity;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;
import com.velvozo.mobile.fragments.ContactFragment;

final class ActivityDialogListener implements ButtonCallback {
    final Activity activity;

    ActivityDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked(TemplateDialog dialog, ButtonType buttonType) {
        if (buttonType == ButtonType.POSITIVE_BUTTON) {
            ContactFragment.dialServiceNumber(activity);
        } else {
            // Any other ButtonType, not only a negative one, ends the activity.
            activity.finish();
        }
    }
}
