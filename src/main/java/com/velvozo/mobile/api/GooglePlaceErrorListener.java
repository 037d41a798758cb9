/*
 * On a failed place-details request, posts a bus event with a fixed English failure text and calls
 * onError on the PlaceCallback. The error itself is not inspected, and the owner is left
 * untouched.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class GooglePlaceErrorListener implements Response.ErrorListener {

    private final GooglePlace owner;
    private final PlaceCallback callback;

    GooglePlaceErrorListener
            (GooglePlace owner, PlaceCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        BusHolder.getBus().post(new BusEvent(46
                , "Get google place details failed!"));
        this.callback.onError();
    }
}
