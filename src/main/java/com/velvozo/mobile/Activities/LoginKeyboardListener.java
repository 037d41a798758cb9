package com.velvozo.mobile.Activities;

import android.view.View;

import com.velvozo.mobile.widgets.KeyboardChangeListener;

/**
 * Forwards keyboard changes to the UI thread, because the layout change must run there.
 */
class LoginKeyboardListener implements KeyboardChangeListener {
    final LoginActivity activity;

    LoginKeyboardListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onKeyboardChanged(View view, boolean keyboardShown)
    {
        activity.runOnUiThread(new KeyboardLayoutUpdater(this, keyboardShown));
    }
}
