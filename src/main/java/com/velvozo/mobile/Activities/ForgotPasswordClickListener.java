/*
 * Opens the password recovery dialog from the login screen and logs the tap. The dialog's buttons
 * go to PasswordRecoverDialogListener, which reaches LoginActivity through this listener's
 * activity field.
 */
package com.velvozo.mobile.Activities;

import android.view.View;

import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        GtmTracker.trackEvent(ScreenName.login, EventCategory.modalView,
                             EventAction.login, EventLabel.recoverPassword);
        // Passing this listener lets the whole callback chain show its results on the same
        // LoginActivity.
        DialogHelper.showPasswordRecoverDialog(activity.getDialogFragmentManager(), activity, new PasswordRecoverDialogListener(this));
    }
}
