package com.velvozo.mobile.Activities;

import android.view.View;

import com.velvozo.mobile.widgets.FocusChangeListener;

/**
 * Forwards focus changes to the UI thread, because the layout change must run there.
 */
class LoginFocusListener implements FocusChangeListener {
    final LoginActivity activity;

    LoginFocusListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onFocusChanged(View view, boolean flag)
    {
        activity.runOnUiThread(new KeyboardLayoutUpdater(this, flag));
    }
}
