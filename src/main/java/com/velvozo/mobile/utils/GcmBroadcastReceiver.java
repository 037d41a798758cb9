package com.velvozo.mobile.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService, holding a wake lock until the service
 * releases it through {@link #releaseWakeLock(Intent)}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit component, so only the app's own service gets the message.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // The wake lock is held until the service hands the same intent to releaseWakeLock.
        startWakefulService(context, intent.setComponent(service));
        setResultCode(Activity.RESULT_OK);
    }

    static boolean releaseWakeLock(Intent intent) {
        // Returns false when the intent carries no wake lock, for example when it was not started
        // through this receiver.
        return completeWakefulIntent(intent);
    }
}
