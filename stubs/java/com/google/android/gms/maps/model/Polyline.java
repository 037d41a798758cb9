// Stand-in for Google Maps (not usable here): a polyline; drawn as a path on
// the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** The points as a path on the screen. */
    static Path path(List<LatLng> points, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    public void draw(Canvas canvas, Projection projection, Paint paint) {
        Path path = path(points, projection);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
