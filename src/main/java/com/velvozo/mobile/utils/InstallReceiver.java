/*
 * Forwards each broadcast unchanged to Adjust's referrer receiver and then to Google Analytics'
 * campaign receiver, creating both afresh for each broadcast.
 */
package com.velvozo.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AdjustReferrerReceiver().onReceive(context, intent);
        new com.google.android.gms.analytics.CampaignTrackingReceiver().onReceive(context, intent);
    }
}
