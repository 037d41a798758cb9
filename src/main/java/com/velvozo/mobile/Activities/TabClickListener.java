package com.velvozo.mobile.Activities;

import android.view.View;

/**
 * Switches to its tab when its button in the tab bar is tapped.
 */
class TabClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int tab;

    /**
     * The tab index is fixed at construction, so each tab-bar button needs its own listener.
     */
    TabClickListener(MainActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        activity.selectTab(tab);
    }
}
