/*
 * Error handler for the lease search. It copies the API error details onto the LeaseList, posts
 * the message on the app bus and calls onFindError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class LeasesFindErrorListener implements Response.ErrorListener {
    final LeaseList leaseList;
    final LeasesFindCallback callback;

    LeasesFindErrorListener(LeaseList leaseList, LeasesFindCallback callback) {
        this.leaseList = leaseList;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Non-API failures leave the list's error fields unchanged, so the posted message may be
        // null or left over from an earlier request.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            leaseList.success = apiError.isSuccess();
            leaseList.errorCode = apiError.getErrorCode();
            leaseList.errorMessage = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, leaseList.errorMessage));
        callback.onFindError();
    }
}
