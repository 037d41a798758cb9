/*
 * Error handler for Lease.fetch. It records the API error details on the Lease, posts the message
 * on the app bus and calls onFetchError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class LeaseUpdateErrorListener implements Response.ErrorListener {
    final Lease lease;
    final LeaseUpdateCallback callback;

    LeaseUpdateErrorListener(Lease lease, LeaseUpdateCallback callback) {
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Non-API failures leave the Lease's error fields as they were, so the posted message may
        // be null or come from an earlier request.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            lease.success = apiError.isSuccess();
            lease.errorCode = apiError.getErrorCode();
            lease.errorMessage = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, lease.errorMessage));
        callback.onFetchError();
    }
}
