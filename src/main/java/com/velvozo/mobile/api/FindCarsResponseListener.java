/*
 * On a successful car search, the reply is parsed into the owner's cars list before onCarsFound is
 * called, so the callback can read getCars. No bus event is posted.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class FindCarsResponseListener extends ResponseListener<JSONObject> {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    FindCarsResponseListener
            (FavouriteCarList owner, FavouriteCallback callback) {
        super();

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.owner.parseCars(response);
        this.callback.onCarsFound();
    }
}
