/*
 * Starts a login attempt from the keyboard, either on the done action or on an enter key press,
 * after clearing any previous error.
 */
package com.velvozo.mobile.Activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // soft keyboards usually send no key event for the done action
        if (actionId == EditorInfo.IME_ACTION_DONE || keyevent != null && keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            activity.clearError();
            activity.attemptLogin();
        }
        // Returning false leaves the text view's default handling in place, such as hiding the
        // keyboard on done.
        return false;
    }
}
