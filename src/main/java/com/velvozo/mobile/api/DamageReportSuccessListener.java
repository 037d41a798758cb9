/*
 * Success handler for the damage-report request. It stores the reply's success flag and report url
 * on the Lease, then calls onSuccess, after which the caller can read the url through getUrl.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class DamageReportSuccessListener extends ResponseListener<JSONObject> {
    final Lease lease;
    final DamageReportCallback callback;

    DamageReportSuccessListener(Lease lease, DamageReportCallback callback) {
        super();
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        lease.parseDamageReport(response);
        callback.onSuccess();
    }
}
