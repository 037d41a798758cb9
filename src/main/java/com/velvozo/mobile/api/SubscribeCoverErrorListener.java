/*
 * Error handler for the cover subscription. It copies the API error details onto the Lease, posts
 * the message on the app bus and calls onSubscribeError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class SubscribeCoverErrorListener implements Response.ErrorListener {
    final Lease lease;
    final LeaseActionCallback callback;

    SubscribeCoverErrorListener(Lease lease, LeaseActionCallback callback) {
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only an ApiError updates the Lease; any other failure posts the Lease's existing
        // errorMessage, which may be null.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            lease.success = apiError.isSuccess();
            lease.errorCode = apiError.getErrorCode();
            lease.errorMessage = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, lease.errorMessage));
        callback.onSubscribeError();
    }
}
