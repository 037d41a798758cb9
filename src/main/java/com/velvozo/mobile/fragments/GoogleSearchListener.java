package com.velvozo.mobile.fragments;

import com.google.android.gms.maps.model.LatLng;

/**
 * Must be implemented by a parent of GoogleMapSearchFragment, or attaching the fragment fails.
 */
public interface GoogleSearchListener {

    /**
     * A new location was specified in the Google Map Search field.
     * @param latLng the newly specified location
     */
    void onLocationChosen(LatLng latLng);

    /**
     * The search originator would like to obtain the user's current location.
     */
    void onLocateMeRequested();
}
