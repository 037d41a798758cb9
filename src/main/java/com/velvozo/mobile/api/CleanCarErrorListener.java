/*
 * Error handler for the clean-car request. It posts the server's message on the app bus, then
 * reports failure to the caller through onCleanError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

final class CleanCarErrorListener implements Response.ErrorListener {
    final CleanCarCallback callback;

    CleanCarErrorListener(CleanCarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Stays empty for Volley errors that are not ApiError, so the bus event still carries a
        // string rather than null.
        String errorMsg = "";
        if (error instanceof ApiError) {
            errorMsg = ((ApiError) error).getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, errorMsg));
        callback.onCleanError();
    }
}
