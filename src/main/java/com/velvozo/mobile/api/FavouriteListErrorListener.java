package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

/**
 * Shared error handling for fetching favourites.
 */
class FavouriteListErrorListener implements Response.ErrorListener {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    FavouriteListErrorListener
            (FavouriteCarList owner, FavouriteCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Only an ApiError updates the owner. For other errors errorMessage keeps its last value,
        // possibly null, and that value is what gets posted.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            this.owner.success = apiError.isSuccess();
            this.owner.errorCode = apiError.getErrorCode();
            this.owner.errorMessage = apiError.getErrorMessage();
        }

        BusHolder.getBus().post(new BusEvent(46, owner.errorMessage));
        this.callback.onError();
    }
}
