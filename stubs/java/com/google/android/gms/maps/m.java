// Stand-in for Google Maps (not usable here): GoogleMap.OnMarkerClickListener under its obfuscated name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface m {
    /** true when the click is handled, false for the default (info window, centre) */
    boolean onMarkerClick(Marker marker);
}
