/*
 * Success handler for the lease search. It refills the LeaseList from the reply's leases array,
 * then calls onFound, so the caller reads the updated list.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class LeasesFindSuccessListener extends ResponseListener<JSONObject> {
    final LeaseList leaseList;
    final LeasesFindCallback callback;

    LeasesFindSuccessListener(LeaseList leaseList, LeasesFindCallback callback) {
        super();
        this.leaseList = leaseList;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        leaseList.parseLeases(response);
        callback.onFound();
    }
}
