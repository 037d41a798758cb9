// Stand-in for Google Maps (not usable here): a marker. It draws its icon
// at its position on the stand-in map and shows its info window through the map.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final float anchorU;
    private final float anchorV;
    private BitmapDescriptor icon;
    private Drawable drawable;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        drawable = null;
        map.invalidate();
    }

    /** Screen rectangle of the icon (a 24 px square when the image can't be loaded). */
    public Rect bounds(Projection projection, Context context) {
        if (drawable == null && icon != null) {
            drawable = icon.toDrawable(context);
        }
        int w = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
        int h = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
        Point p = projection.toScreenLocation(position);
        int left = p.x - Math.round(w * anchorU);
        int top = p.y - Math.round(h * anchorV);
        return new Rect(left, top, left + w, top + h);
    }

    public void draw(Canvas canvas, Projection projection, Context context, Paint paint) {
        Rect r = bounds(projection, context);
        if (drawable != null) {
            drawable.setBounds(r);
            drawable.draw(canvas);
        } else {
            // Where no image loads, this draws a red circle; the library shows its default marker
            // instead.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
    }
}
