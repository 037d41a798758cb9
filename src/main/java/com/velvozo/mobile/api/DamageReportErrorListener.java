/*
 * Error handler for the damage-report request. It copies any API error details onto the Lease,
 * posts the Lease's message on the app bus and then calls onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class DamageReportErrorListener implements Response.ErrorListener {
    final Lease lease;
    final DamageReportCallback callback;

    DamageReportErrorListener(Lease lease, DamageReportCallback callback) {
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // For other Volley errors the Lease keeps its earlier error fields, so the posted message
        // is null or the one left by a previous request.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            lease.success = apiError.isSuccess();
            lease.errorCode = apiError.getErrorCode();
            lease.errorMessage = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, lease.errorMessage));
        callback.onError();
    }
}
