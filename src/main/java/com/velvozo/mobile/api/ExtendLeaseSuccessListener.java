/*
 * Success handler for lease extension. The reply body is not read and no Lease is updated here;
 * only the caller's onSuccess is invoked.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

final class ExtendLeaseSuccessListener extends ResponseListener<JSONObject> {
    final ExtendLeaseCallback callback;

    ExtendLeaseSuccessListener(ExtendLeaseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        callback.onSuccess();
    }
}
