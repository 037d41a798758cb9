/*
 * Handles a successful add-favourite reply. parse replaces the owner's favourite list from the
 * response and recomputes the changed entries. A bus event is then posted, a localized success
 * text is passed to Toaster, and onAddSuccess is called.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.network.ResponseListener;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.widgets.Toaster;

import org.json.JSONObject;

class AddFavouriteSuccessListener extends ResponseListener<JSONObject> {

    private final FavouriteCarList owner;
    private final FavouriteCallback callback;

    AddFavouriteSuccessListener
            (FavouriteCarList owner, FavouriteCallback callback) {
        super();

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Parsing comes first so that the bus subscribers and the callback read the updated list
        // and diff.
        this.owner.parse(response);
        BusHolder.getBus().post(new BusEvent(15));
        Toaster.getInstance().show(VelvoZoApplication.getGlobalContext().getResources().getString(R.string.favourite_add_car_success));
        this.callback.onAddSuccess();
    }
}
