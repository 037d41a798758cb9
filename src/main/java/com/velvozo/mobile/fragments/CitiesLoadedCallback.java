package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.CityListCallback;

/**
 * With the cities known, the map can offer them when no car is near.
 */
class CitiesLoadedCallback implements CityListCallback {
    final MapFragment owner;

    CitiesLoadedCallback(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The fragment may be detached by the time the cities arrive; then nothing is done.
        if (owner.isAdded() && owner.cars != null) {
            // cars that came first are drawn again, now clustered by the cities' sizes
            owner.onCarsLoaded(owner.cars);
        } else if (owner.isAdded()) {
            // No cars yet, so only the location state is refreshed.
            owner.refreshLocationState();
        }
    }

    @Override
    public void onError() {
        // the error listener has already posted the message
    }
}
