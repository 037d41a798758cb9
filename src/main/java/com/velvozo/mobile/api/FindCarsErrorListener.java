/*
 * Handles a failed car search. For an ApiError, the success flag, code and message are copied into
 * the shared FavouriteCarList. A bus event carrying the owner's errorMessage is then posted, and
 * onError is called on the caller's FavouriteCallback.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class FindCarsErrorListener implements Response.ErrorListener {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    FindCarsErrorListener
            (FavouriteCarList owner, FavouriteCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Other error types leave the owner's state as it was, so the posted errorMessage may be
        // stale or null.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            this.owner.success = apiError.isSuccess();
            this.owner.errorCode = apiError.getErrorCode();
            this.owner.errorMessage = apiError.getErrorMessage();
        }

        // The server message is posted as it is, with no localized prefix, unlike the add and
        // remove error listeners.
        BusHolder.getBus().post(new BusEvent(46, owner.errorMessage));
        this.callback.onError();
    }
}
