// Stand-in for android-maps-utils (Google Maps isn't usable here): great-circle distance and
// offset on a sphere of the earth's mean radius.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {
    private static final double EARTH_RADIUS = 6371009.0;

    private SphericalUtil() {
    }

    /** In metres. */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The distance in metres, the heading in degrees clockwise from north. */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(h));
        double lng2 = lng1 + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
