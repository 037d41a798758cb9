// Stand-in for Google Analytics' campaign tracking receiver: records the install
// referrer it is given in the app's preferences, where the analytics service would pick it up.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("gms_analytics_campaign", Context.MODE_PRIVATE)
                    .edit().putString("referrer", referrer).apply();
        }
    }
}
