// Stand-in for Google Maps (not usable here): the map. It keeps the
// camera, markers, polylines, polygons and the one open info window, calls the app's listeners
// (camera changes and finished animations on the main looper, as the real map does), and draws
// them plainly on its MapView. There are no tiles; a camera move is immediate.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null for the default frame. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the title. */
        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** true when the click is handled, false for the default (info window, centre) */
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<Object>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int width;
    private int height;
    private View view;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    public GoogleMap(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The stand-in has nothing to load, so it reports loaded at once. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width, height, density);
        invalidate();
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        // Only onFinish is ever posted here, because every move is immediate; the real map calls
        // onCancel when the animation is interrupted.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, width, height, density);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker, polyline and polygon. */
    public void clear() {
        overlays.clear();
        infoWindowMarker = null;
        infoWindow = null;
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    // ---- used by the stand-in's own model and view classes ----

    public List<Object> getOverlays() {
        return overlays;
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoWindowMarker) {
            showInfoWindow(null);
        }
        invalidate();
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Opens the marker's window (null closes it): the adapter's window, its contents, or the title. */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (marker != null && overlays.contains(marker)) {
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    // The contents view is shown here as the whole window; the real map places it
                    // inside the default info-window frame.
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            // The default window here shows only the title; the real one also shows the marker's
            // snippet when one is set.
            if (window == null && marker.getTitle() != null) {
                TextView title = new TextView(context);
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                title.setBackgroundColor(Color.WHITE);
                title.setPadding(12, 8, 12, 8);
                window = title;
            }
        }
        if (window != null) {
            window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        infoWindowMarker = window == null ? null : marker;
        infoWindow = window;
        invalidate();
    }

    void attach(View mapView) {
        view = mapView;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        Projection projection = getProjection();
        for (Object overlay : new ArrayList<Object>(overlays)) {
            if (overlay instanceof Polygon) {
                ((Polygon) overlay).draw(canvas, projection, paint);
            } else if (overlay instanceof Polyline) {
                ((Polyline) overlay).draw(canvas, projection, paint);
            }
        }
        for (Object overlay : new ArrayList<Object>(overlays)) {
            if (overlay instanceof Marker) {
                ((Marker) overlay).draw(canvas, projection, context, paint);
            }
        }
        if (infoWindow != null) {
            Rect r = infoWindowMarker.bounds(projection, context);
            canvas.save();
            canvas.translate(r.centerX() - infoWindow.getWidth() / 2f, r.top - infoWindow.getHeight());
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap: the topmost marker gets the click listener, else its default; elsewhere closes the window. */
    void tap(int x, int y) {
        Projection projection = getProjection();
        for (int k = overlays.size() - 1; k >= 0; k--) {
            Object overlay = overlays.get(k);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(projection, context).contains(x, y)) {
                Marker marker = (Marker) overlay;
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        showInfoWindow(null);
    }

    /** A drag by (dx, dy) pixels moves the camera with it. */
    void pan(float dx, float dy, boolean done) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(new android.graphics.Point(Math.round(width / 2f - dx), Math.round(height / 2f - dy)));
        if (done) {
            moveCamera(CameraUpdateFactory.newLatLng(target));
        } else {
            camera = new CameraPosition(target, camera.zoom);
            invalidate();
        }
    }
}
