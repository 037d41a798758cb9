/*
 * Shows the password reset outcome on LoginActivity, reached through the dialog listener and then
 * the forgot-password click listener. Success is shown through showError with false, failure with
 * true.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserCallback;

class PasswordRecoverCallback implements UserCallback {
    final PasswordRecoverDialogListener parent;

    PasswordRecoverCallback(PasswordRecoverDialogListener passwordrecoverdialoglistener)
    {
        parent = passwordrecoverdialoglistener;
    }

    @Override
    public void onSuccess()
    {
        parent.parent.activity.showError(parent.parent.activity.getString(R.string.login_password_recover_confirmation), false);
    }

    @Override
    public void onFailure()
    {
        parent.parent.activity.showError(parent.parent.activity.getString(R.string.login_password_recover_failure), true);
    }
}
