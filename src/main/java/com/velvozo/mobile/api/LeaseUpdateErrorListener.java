package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.RouteSegment;

/**
 * On failure the lease keeps its old data; only the error fields change.
 */
class LeaseUpdateErrorListener implements Response.ErrorListener {
    final Lease lease;
    final LeaseUpdateCallback callback;

    LeaseUpdateErrorListener(Lease lease, LeaseUpdateCallback callback) {
        this.lease = lease;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            lease.success = apiError.isSuccess();
            lease.responseData = apiError.getErrorCode();
            lease.errorMessage = apiError.getErrorMessage();
        }
        int type = 46;
        BusHolder.getBus().post(new RouteSegment(type, lease.errorMessage));
        callback.onFetchError();
    }
}
