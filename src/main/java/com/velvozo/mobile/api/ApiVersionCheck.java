/*
 * Asks the backend whether the configured API version is outdated, using a GET to
 * "api/outdated/<api_version>" on the shared singleton. The reply goes to
 * ApiVersionSuccessListener or ApiVersionErrorListener together with this instance and the
 * caller's ServiceListener. parse copies the "success" and "response" booleans, which callers read
 * through isSuccess and getResponse.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.network.JsonApiRequest;

import org.json.JSONObject;

public final class ApiVersionCheck {

    private static ApiVersionCheck instance = null;

    private boolean response;

    boolean success;
    boolean outdated;
    String errorCode;
    String errorMessage;

    private ApiVersionCheck() {
    }

    /**
     * Creates the single shared instance on the first call, and every later call returns that same
     * object.
     */
    public static ApiVersionCheck getInstance() {
        if (null == ApiVersionCheck.instance) {
            ApiVersionCheck.instance = new ApiVersionCheck();
        }
        return ApiVersionCheck.instance;
    }

    /**
     * A key missing from the reply leaves the previous value, so results from an earlier check
     * carry over. A key of the wrong type throws, is caught and is logged.
     */
    void parse(JSONObject json) {
        try {
            if (json.has("success")) {
                this.success = json.getBoolean("success");
            }

            if (json.has("response")) {
                this.response = json.getBoolean("response");
            }

        } catch (Exception e) {
            Log.d("Api", e.getMessage());
        }
    }

    public boolean getResponse() {
        return this.response;
    }

    public boolean isOutdated() {
        return outdated;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The version segment of the path is read from the api_version string resource, and the
     * request is queued under the tag "Api".
     */
    public void checkVersion(ServiceListener serviceListener) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "api/outdated/" + VelvoZoApplication.getGlobalContext().getResources().getString(R.string.api_version),
                null,
                new ApiVersionSuccessListener(this, serviceListener),
                new ApiVersionErrorListener(this, serviceListener)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, "Api");
    }
}
