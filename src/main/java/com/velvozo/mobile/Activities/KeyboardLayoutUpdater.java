/*
 * Adjusts the bottom margin of the login main view as the keyboard shows or hides, on behalf of
 * LoginKeyboardListener.
 */
package com.velvozo.mobile.Activities;

import android.widget.RelativeLayout;

class KeyboardLayoutUpdater implements Runnable {
    final LoginKeyboardListener parent;
    final boolean visible;

    KeyboardLayoutUpdater(final LoginKeyboardListener parent, final boolean visible)
    {
        this.parent = parent;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)parent.activity.mainView.getLayoutParams();
        int bottomMargin;
        if (visible)
        {
            bottomMargin = 0;
        } else
        {
            // With the keyboard hidden, the bottom margin copies the top margin, e.g. top 40 gives
            // bottom 40; while it is visible the margin drops to 0.
            bottomMargin = layoutParams.topMargin;
        }
        layoutParams.bottomMargin = bottomMargin;
        // The params must be set again for the view to apply the new margin.
        parent.activity.mainView.setLayoutParams(layoutParams);
    }
}
