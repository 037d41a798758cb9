/*
 * Handles a successful favourites fetch. The reply is parsed into the owner's list and diff, a bus
 * event is posted, and onFavouritesLoaded tells the caller the data is ready.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

import org.json.JSONObject;

class FavouriteListResponseListener extends ResponseListener<JSONObject> {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    FavouriteListResponseListener
            (FavouriteCarList owner, FavouriteCallback callback) {
        super();

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Parsing comes before the event and the callback, so both see the new list.
        this.owner.parse(response);
        BusHolder.getBus().post(new BusEvent(15));
        this.callback.onFavouritesLoaded();
    }
}
