package com.velvozo.mobile.fragments;

import com.google.maps.android.clustering.Cluster;
import com.velvozo.mobile.api.Car;

/**
 * A tap on a cluster zooms in on it.
 */
class ClusterClickListener implements com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Car> {
    final MapFragment owner;

    ClusterClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClusterClick(Cluster<Car> cluster) {
        owner.centerOnLocation(cluster.getPosition());
        // Returning true marks the tap as handled, so the clustering library does not also run its
        // default handling.
        return true;
    }
}
