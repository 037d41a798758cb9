// Stand-in for Google Maps (not usable here): an area to draw; obfuscated setter names.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int fillColor = 0;
    int strokeColor = 0xff000000;

    /** add(LatLng) */
    public PolygonOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    /** fillColor(int) */
    public PolygonOptions a(int color) {
        fillColor = color;
        return this;
    }

    /** strokeColor(int) */
    public PolygonOptions b(int color) {
        strokeColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
