/*
 * Success handler for lease deletion. It keeps the Lease reference but neither parses the reply
 * nor changes the Lease; it only calls onDeleted.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class DeleteLeaseSuccessListener extends ResponseListener<JSONObject> {
    final Lease lease;
    final LeaseActionCallback callback;

    DeleteLeaseSuccessListener(Lease lease, LeaseActionCallback callback) {
        super();
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        callback.onDeleted();
    }
}
