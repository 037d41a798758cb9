// Stand-in for Google Maps (not usable here): Web Mercator projection between positions and the
// map view's pixels for one camera (256 dp world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        worldSize = 256.0 * density * Math.pow(2, zoom);
        centerX = x(target.longitude);
        centerY = y(target.latitude);
        this.width = width;
        this.height = height;
    }

    /** x in a world of width 1 */
    static double unitX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** y in a world of height 1 */
    static double unitY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double x(double longitude) {
        return unitX(longitude) * worldSize;
    }

    private double y(double latitude) {
        return unitY(latitude) * worldSize;
    }

    public Point toScreenLocation(LatLng position) {
        return new Point((int) Math.round(x(position.longitude) - centerX + width / 2.0),
                (int) Math.round(y(position.latitude) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = point.x - width / 2.0 + centerX;
        double wy = point.y - height / 2.0 + centerY;
        double longitude = wx / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
