package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Told when the keyboard shows (true) or hides (false) over a KeyboardAwareRelativeLayout.
 */
public interface FocusChangeListener {
    void onFocusChanged(View view, boolean keyboardShown);
}
