package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

/**
 * The error details stay local; only the message is posted, empty for non-ApiError failures.
 */
class ExtendLeaseErrorListener implements com.a.a.w {
    final ExtendLeaseCallback callback;

    ExtendLeaseErrorListener(ExtendLeaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(com.a.a.ac error) {
        String errorMsg = "";
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            errorMsg = apiError.getErrorMessage();
        }
        BusHolder.getBus().post(new BusEvent(46, errorMsg));
        callback.onError();
    }
}
