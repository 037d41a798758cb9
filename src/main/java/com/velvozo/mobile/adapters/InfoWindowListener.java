/*
 * Receives taps from a car marker's info window: booking, showing details, or the favourite
 * control when the user is not logged in.
 */
package com.velvozo.mobile.adapters;

public interface InfoWindowListener {

    void onBookClick(com.google.android.gms.maps.model.Marker marker);

    void onDetailsClick(com.google.android.gms.maps.model.Marker marker);

    void onFavouriteClick(com.google.android.gms.maps.model.Marker marker);

}
