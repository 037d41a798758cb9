package com.velvozo.mobile.fragments;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.DeepLinkManager;
import com.velvozo.mobile.api.UserSession;

/**
 * Draws the cars on the map: a car's marker is titled with its id (the info window reads it back)
 * and shows whether it is a favourite or free; clusters show their size.
 */
class CarMarkerRenderer extends DefaultClusterRenderer<Car> {
    final MapFragment owner;

    CarMarkerRenderer(MapFragment owner) {
        super(owner.getActivity(), owner.googleMap, owner.clusterManager);
        this.owner = owner;
    }

    /**
     * Favourite outranks availability: a favourite car gets the favourite icon even when
     * unavailable.
     */
    BitmapDescriptor getMarkerIcon(Car car) {
        if (UserSession.getInstance().isFavourite(car.getCarId())) {
            return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icn_car_favourite);
        }
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(car.isAvailable() ? R.drawable.icn_car_available : R.drawable.icn_car_not_available);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<Car> cluster) {
        // A minClusterSize of zero or less turns clustering off. With a size of 5, four nearby
        // cars show separately and five form a cluster.
        return owner.minClusterSize > 0 && cluster.getSize() >= owner.minClusterSize;
    }

    @Override
    protected void onBeforeClusterItemRendered(Car car, MarkerOptions markerOptions) {
        markerOptions.title(String.valueOf(car.getCarId()));
        markerOptions.icon(getMarkerIcon(car));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Car> cluster, MarkerOptions markerOptions) {
        // Set right before makeIcon, because clusterText and iconGenerator are shared by every
        // cluster.
        owner.clusterText.setText(String.valueOf(cluster.getSize()));
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(owner.iconGenerator.makeIcon()));
    }

    @Override
    protected void onClusterItemRendered(Car car, com.google.android.gms.maps.model.Marker marker) {
        // A deep-linked car waits for its marker before it can be opened.
        if (DeepLinkManager.getInstance().isValid() && DeepLinkManager.getInstance().getCarId() == car.getCarId()) {
            // Stored for the owner, then refreshLocationState runs at once to act on it.
            owner.pendingMarker = marker;
            owner.refreshLocationState();
        }
    }
}
