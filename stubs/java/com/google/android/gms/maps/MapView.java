// Stand-in for Google Maps (not usable here): the view that shows a stand-in map (GoogleMap); it draws
// the map's overlays, passes taps to it and pans the camera on a drag.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Unlike the library's MapView, a FrameLayout built from a Context that needs its lifecycle calls
 * forwarded, this is a plain View that takes a ready map and draws it itself.
 */
public class MapView extends View {
    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map.attach(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        map.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    map.pan(event.getX() - downX, event.getY() - downY, false);
                    downX = event.getX();
                    downY = event.getY();
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.pan(event.getX() - downX, event.getY() - downY, true);
                } else {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
