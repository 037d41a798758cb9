/*
 * Tapping the login panel calls slideOutLogin with false, the same argument a right fling passes
 * in LoginSwipeListener.
 */
package com.velvozo.mobile.Activities;

import android.view.View;

class LoginPanelClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginPanelClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.slideOutLogin(false);
    }
}
