package com.velvozo.mobile.fragments;

/**
 * Ends the loading started when the map view was created.
 */
class MapLoadedCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    final MapFragment owner;

    MapLoadedCallback(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
        // Loading ends only when the map has finished rendering, not when its view is created.
        owner.hideLoading();
    }
}
