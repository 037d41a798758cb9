/*
 * Success handler for the version check. It fills the shared ApiVersionCheck from the JSON reply
 * and copies the parsed result into its outdated field.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

/**
 * Takes the outdated flag from the response.
 */
class ApiVersionSuccessListener extends ResponseListener<JSONObject> {
    final ApiVersionCheck status;
    final ServiceListener callback;

    ApiVersionSuccessListener(ApiVersionCheck status, ServiceListener callback) {
        super();
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        status.parse(response);
        status.outdated = status.getResponse();
        // The callback runs only after outdated is set, so the waiting listener can read the flag.
        callback.onFinished();
    }
}
