// Stand-in for Google Maps (not usable here): what a new marker looks like; obfuscated setter names.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;

    /** position(LatLng) */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** title(String) */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** icon(BitmapDescriptor) */
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** anchor(u, v) */
    public MarkerOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
