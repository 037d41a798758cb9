/*
 * On a failed sort-up request, an ApiError's success flag, code and message are written to the
 * shared FavouriteCarList before onSortError is called. Any other error leaves the owner
 * unchanged, and nothing is posted to the bus.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

class SortUpErrorListener implements Response.ErrorListener {

    private final FavouriteCarList owner;
    private final SortCallback callback;

    SortUpErrorListener
            (FavouriteCarList owner, SortCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            this.owner.success = apiError.isSuccess();
            this.owner.errorCode = apiError.getErrorCode();
            this.owner.errorMessage = apiError.getErrorMessage();
        }

        this.callback.onSortError();
    }
}
