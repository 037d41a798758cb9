package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.Car;

/**
 * A tap on a car opens its pin preview.
 */
class ClusterItemClickListener implements com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Car> {
    final MapFragment owner;

    ClusterItemClickListener(MapFragment owner) {
        // Holds the map fragment that decides what a tap on a car does.
        this.owner = owner;
    }

    @Override
    public boolean onClusterItemClick(Car car) {
        // Returns onBookClick's result. True tells the cluster manager the click is handled, so
        // its default reaction is skipped.
        return owner.onBookClick(car);
    }
}
