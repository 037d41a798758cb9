/*
 * Handles a failed remove-favourite request. For an ApiError, the success flag, code and message
 * are copied into the shared FavouriteCarList. A bus event with a localized failure text is then
 * posted, and onError is called on the caller's FavouriteCallback.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class RemoveFavouriteErrorListener implements Response.ErrorListener {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    RemoveFavouriteErrorListener
            (FavouriteCarList owner, FavouriteCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Non-API errors keep the earlier errorMessage, so only an API error's reply is appended to
        // the user-facing text.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            this.owner.success = apiError.isSuccess();
            this.owner.errorCode = apiError.getErrorCode();
            this.owner.errorMessage = apiError.getErrorMessage();
        }

        // The text is the localized remove-failure string, followed by " Antwort: " and the server
        // message only for an ApiError. The event is posted before onError runs.
        BusHolder.getBus().post(new BusEvent(46,
                VelvoZoApplication.getGlobalContext().getResources().getString(R.string.error_remove_car_from_favourites) + (error instanceof ApiError ? " Antwort: " + owner.errorMessage : "")));
        this.callback.onError();
    }
}
