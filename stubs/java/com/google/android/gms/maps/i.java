// Stand-in for Google Maps (not usable here): GoogleMap.InfoWindowAdapter under its obfuscated name.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface i {
    /** getInfoWindow(Marker): the whole window, or null for the default frame */
    View a(Marker marker);

    /** getInfoContents(Marker): the contents of the default frame, or null for the title */
    View b(Marker marker);
}
