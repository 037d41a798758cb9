package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.RouteSegment;

/**
 * Stores error details on the list, posts the message, then reports the failure.
 */
class LeasesFindErrorListener implements Response.ErrorListener {
    final LeaseList leaseList;
    final LeasesFindCallback callback;

    LeasesFindErrorListener(LeaseList leaseList, LeasesFindCallback callback) {
        this.leaseList = leaseList;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            leaseList.success = apiError.isSuccess();
            leaseList.responseData = apiError.getErrorCode();
            leaseList.errorMessage = apiError.getErrorMessage();
        }
        int type = 46;
        BusHolder.getBus().post(new RouteSegment(type, leaseList.errorMessage));
        callback.onFindError();
    }
}
