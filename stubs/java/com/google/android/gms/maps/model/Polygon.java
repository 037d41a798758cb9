// Stand-in for Google Maps (not usable here): a polygon; drawn as a filled,
// outlined path on the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void draw(Canvas canvas, Projection projection, Paint paint) {
        Path path = Polyline.path(points, projection);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The outline width is fixed at 3 px, where the library's default polygon stroke is 10 px
        // and can be set.
        paint.setStrokeWidth(3f);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
    }
}
