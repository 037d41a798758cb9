/*
 * Receives the loaded tag manager container, stores it in GmsHolder for later tracking calls, and
 * logs whether loading worked. On the first successful load after install, it clears and saves the
 * first-usage flag, then sends install events through GtmTracker and AdjustEvents.
 */
package com.velvozo.mobile.Activities;

import android.util.Log;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.utils.AdjustEvents;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GmsHolder;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

class ContainerLoadCallback implements ResultCallback {
    final MainActivity activity;

    ContainerLoadCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onResult(Result result)
    {
        // The cast requires the delivered result to be a ContainerHolder; any other Result type
        // throws ClassCastException.
        handleContainerResult((com.google.android.gms.tagmanager.ContainerHolder)result);
    }

    public void handleContainerResult(com.google.android.gms.tagmanager.ContainerHolder containerholder)
    {
        // The holder is stored even when loading failed, so GmsHolder is set on both branches.
        GmsHolder.setInstance(containerholder);
        if (!containerholder.getStatus().isSuccess())
        {
            Log.e("gtm", "failure loading container");
        } else
        {
            Log.d("gtm", "success loading container");
            GmsHolder.setInstance(containerholder);

            // The flag is cleared and saved before tracking, so later successful loads skip the
            // install events.
            if (VelvoZoApplication.getInstance().getFirstUsageFlag()) {
                VelvoZoApplication.getInstance().setFirstUsageFlag(false);
                VelvoZoApplication.getInstance().saveFlags();

                GtmTracker.trackEvent(ScreenName.empty, EventCategory.appEvent,
                                     EventAction.install, EventLabel.emptyLabel);
                AdjustEvents.trackEvent("wo331q");
            }
        }
    }
}
