package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Told when the keyboard shows (true) or hides (false) over a KeyboardAwareRelativeLayout.
 */
public interface KeyboardChangeListener {
    /**
     * keyboardShown is the new state, so each call reports one show or one hide.
     */
    void onKeyboardChanged(View view, boolean keyboardShown);
}
