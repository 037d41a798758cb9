/*
 * Error handler for lease extension. It posts the server's message on the app bus and calls
 * onError; no Lease is touched.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class ExtendLeaseErrorListener implements Response.ErrorListener {
    final ExtendLeaseCallback callback;

    ExtendLeaseErrorListener(ExtendLeaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Stays empty for non-API failures, so the posted event never carries a null message.
        String errorMsg = "";
        if (error instanceof ApiError) {
            errorMsg = ((ApiError) error).getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, errorMsg));
        callback.onError();
    }
}
