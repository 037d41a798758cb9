/*
 * Parses a place-details reply into the owning GooglePlace before calling onSuccess, so the
 * callback can read getLocation and getAddress. No bus event is posted.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class GooglePlaceSuccessListener extends ResponseListener<JSONObject> {

    private final GooglePlace owner;
    private final PlaceCallback callback;

    GooglePlaceSuccessListener
            (GooglePlace owner, PlaceCallback callback) {
        super();

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.owner.parse(response);
        this.callback.onSuccess();
    }
}
