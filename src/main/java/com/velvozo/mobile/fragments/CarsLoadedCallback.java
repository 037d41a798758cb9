/*
 * Gives the cars passed at construction to the map when their load succeeds. The loading indicator
 * is hidden on both success and error, so the load always ends it.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.CarList;
import com.velvozo.mobile.api.CarListCallback;

/**
 * Shows the loaded cars, then ends the loading started for them.
 */
class CarsLoadedCallback implements CarListCallback {
    final MapFragment owner;
    final CarList cars;

    CarsLoadedCallback(MapFragment owner, CarList cars) {
        this.owner = owner;
        this.cars = cars;
    }

    @Override
    public void onSuccess() {
        owner.onCarsLoaded(cars);
        owner.hideLoading();
    }

    @Override
    public void onError() {
        owner.hideLoading();
    }
}
