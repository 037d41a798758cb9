package com.velvozo.mobile.fragments;

/**
 * Once the camera has centred the tapped car, shows its info window (the pin preview).
 */
class CenterOnMarkerCallback implements com.google.android.gms.maps.GoogleMap.CancelableCallback {
    final MapFragment owner;
    final com.google.android.gms.maps.model.Marker marker;

    CenterOnMarkerCallback(MapFragment owner, com.google.android.gms.maps.model.Marker marker) {
        this.owner = owner;
        this.marker = marker;
    }

    @Override
    public void onFinish() {
        marker.showInfoWindow();
        // Set only after the camera move completes.
        owner.inPinPreview = true;
    }

    @Override
    public void onCancel() {
        // An interrupted camera move opens no info window and clears the flag.
        owner.inPinPreview = false;
    }
}
