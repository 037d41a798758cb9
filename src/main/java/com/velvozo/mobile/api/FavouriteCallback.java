/*
 * Result hooks called by the favourites listeners: one per successful operation and one shared
 * error hook.
 */
package com.velvozo.mobile.api;

public interface FavouriteCallback {

    void onCarsFound();

    void onFavouritesLoaded();

    void onAddSuccess();

    void onRemoveSuccess();

    void onError();
}
