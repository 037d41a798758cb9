// Stand-in for Google Maps (not usable here): LatLngBounds.Builder under its obfuscated name.
package com.google.android.gms.maps.model;

public final class d_2 {
    private double south = Double.POSITIVE_INFINITY;
    private double north = Double.NEGATIVE_INFINITY;
    private double west = Double.POSITIVE_INFINITY;
    private double east = Double.NEGATIVE_INFINITY;

    /** include(LatLng) */
    public d_2 a(LatLng point) {
        south = Math.min(south, point.latitude);
        north = Math.max(north, point.latitude);
        west = Math.min(west, point.longitude);
        east = Math.max(east, point.longitude);
        return this;
    }

    /** build() */
    public LatLngBounds a() {
        if (south > north) {
            throw new IllegalStateException("no included points");
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}
