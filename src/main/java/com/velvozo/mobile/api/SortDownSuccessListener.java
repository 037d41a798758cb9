/*
 * Reports a successful sort-down through onSortSuccess. The reply body is ignored and nothing is
 * parsed, so the owner's favourites keep their old order until another reply is parsed.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class SortDownSuccessListener extends ResponseListener<JSONObject> {

    private final FavouriteCarList owner;
    private final SortCallback callback;

    SortDownSuccessListener
            (FavouriteCarList owner, SortCallback callback) {
        super();

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.callback.onSortSuccess();
    }
}
