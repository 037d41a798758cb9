/*
 * Success handler for the cover subscription. The reply is not parsed and the Lease's cover flags
 * stay unchanged until a later fetch; only onSubscribed is called.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class SubscribeCoverSuccessListener extends ResponseListener<JSONObject> {
    final Lease lease;
    final LeaseActionCallback callback;

    SubscribeCoverSuccessListener(Lease lease, LeaseActionCallback callback) {
        super();
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        callback.onSubscribed();
    }
}
