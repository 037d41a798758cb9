/*
 * Error handler for lease creation. It copies the API error details onto the LeaseList, posts the
 * list's message on the app bus and calls onCreateError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class LeasesCreateErrorListener implements Response.ErrorListener {
    final LeaseList leaseList;
    final LeasesCreateCallback callback;

    LeasesCreateErrorListener(LeaseList leaseList, LeasesCreateCallback callback) {
        this.leaseList = leaseList;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only an ApiError updates the list. Other Volley failures post whatever errorMessage the
        // LeaseList already held, which may be null.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            leaseList.success = apiError.isSuccess();
            leaseList.errorCode = apiError.getErrorCode();
            leaseList.errorMessage = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, leaseList.errorMessage));
        callback.onCreateError();
    }
}
