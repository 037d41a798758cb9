/*
 * Success handler for Lease.fetch. It updates the Lease in place from the nested lease object in
 * the reply, then passes that same instance to onFetched.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class LeaseUpdateSuccessListener extends ResponseListener<JSONObject> {
    final Lease lease;
    final LeaseUpdateCallback callback;

    LeaseUpdateSuccessListener(Lease lease, LeaseUpdateCallback callback) {
        super();
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        lease.parseNestedLease(response);
        callback.onFetched(lease);
    }
}
