/*
 * Logs the result of the push channel subscription under the "com.parse.push" tag: a null
 * exception means the subscription succeeded, otherwise the error is logged with its stack trace.
 */
package com.velvozo.mobile;

import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Logs whether the subscription to the broadcast push channel succeeded.
 */
class ParseSetupCallback implements SaveCallback {
    final VelvoZoApplication application;

    ParseSetupCallback(VelvoZoApplication application) {
        this.application = application;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            Log.d("com.parse.push", "subscribed to the broadcast channel");
        } else {
            Log.e("com.parse.push", "failed to subscribe for push", e);
        }
    }
}
