// Stand-in for Google Maps (not usable here): a line to draw; obfuscated setter names.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;
    float width = 10f;

    /** add(LatLng) */
    public PolylineOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    /** color(int) */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** width(float) */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
