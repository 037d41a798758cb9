/*
 * Whether the main refresh finishes or is cancelled, MainActivity runs its pending navigation, so
 * navigation waits for the refresh but does not depend on its success.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.api.ServiceListener;

class MainRefreshCallback implements ServiceListener {
    final MainActivity activity;

    MainRefreshCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public void onFinished()
    {
        activity.processPendingNavigation();
    }
    
    @Override
    public void onCancelled()
    {
        activity.processPendingNavigation();
    }
}
