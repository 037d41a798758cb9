package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

/**
 * Marks the status outdated before parsing, so the response must set it back to reset the flag.
 */
class LeaseStatusSuccessListener extends ResponseListener<JSONObject> {
    final ApiVersionCheck status;
    final ServiceListener callback;

    LeaseStatusSuccessListener(ApiVersionCheck status, ServiceListener callback) {
        super();
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        status.outdated = true;
        status.parse(response);
        callback.onFinished();
    }
}
