/*
 * RelativeLayout around a map that passes touches to the view drawn as a marker's info window, so
 * widgets inside it can react. This happens only while that info window is shown, and only after
 * setMap and setMarker have both been called.
 */
package com.velvozo.mobile.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MapWrapperLayout extends RelativeLayout {

    private com.google.android.gms.maps.GoogleMap map;
    private com.google.android.gms.maps.model.Marker marker;
    private View markerView;
    private int offsetY;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMap(com.google.android.gms.maps.GoogleMap map, int offsetY) {
        this.map = map;
        this.offsetY = offsetY;
    }

    public void setMarker(com.google.android.gms.maps.model.Marker marker, View view) {
        this.marker = marker;
        this.markerView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;

        // Forward the touch to the view drawn over the marker, shifted into its coordinates.
        if (marker != null && marker.isInfoWindowShown() && map != null && markerView != null) {
            // Example: a marker at screen (300, 500) with a 200 by 100 view and offsetY 20 gives a
            // shift of (-200, -380), so a touch at (310, 420) reaches the view at (110, 40).
            Point markerScreenPosition = map.getProjection().toScreenLocation(marker.getPosition());

            MotionEvent offset = MotionEvent.obtain(ev);
            offset.offsetLocation(
                    -markerScreenPosition.x + markerView.getWidth() / 2,
                    -markerScreenPosition.y + markerView.getHeight() + offsetY
            );

            ret = markerView.dispatchTouchEvent(offset);
        }

        // When the marker view consumes the touch, the short circuit keeps it from the map;
        // otherwise the original event goes through normal dispatch.
        return ret || super.dispatchTouchEvent(ev);
    }

}
