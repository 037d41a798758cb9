/*
 * Success handler for the clean-car request. The reply body is never read; the caller is told only
 * that the car was cleaned.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

final class CleanCarSuccessListener extends ResponseListener<JSONObject> {
    final CleanCarCallback callback;

    CleanCarSuccessListener(CleanCarCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        callback.onCleaned();
    }
}
