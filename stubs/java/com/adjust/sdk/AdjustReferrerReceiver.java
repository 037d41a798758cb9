/*
 * Stand-in for the Adjust attribution SDK's install-referrer receiver (the Adjust service can't be
 * had here): it keeps the referrer of the install broadcast.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
