/*
 * Submit button handler that clears any shown error before attempting login, the same steps as the
 * keyboard path in LoginEditorActionListener.
 */
package com.velvozo.mobile.Activities;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.clearError();
        activity.attemptLogin();
    }
}
