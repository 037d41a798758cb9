package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.CarChangeListener;

/**
 * Once the selected car's parking area has loaded: draws it and, unless the marker was only
 * focused, opens the details.
 */
class CarLoadedListener implements CarChangeListener {
    final MapFragment owner;

    CarLoadedListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCarChanged() {
        owner.loadingLayout.hide();
        owner.onCarChanged();
        // markerSelected and selectedMarker are read when the load finishes, not when it started.
        if (!owner.markerSelected) {
            owner.onBookClick(owner.selectedMarker);
        }
    }
}
