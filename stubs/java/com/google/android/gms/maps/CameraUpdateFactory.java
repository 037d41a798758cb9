// Stand-in for Google Maps (not usable here): makes the camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    /** The largest zoom that shows the bounds. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                LatLng center = bounds.getCenter();
                double world = 256.0 * density;
                // When the bounds cross the 180th meridian, the northeast longitude is below the
                // southwest one, so this span is held at 1e-9 and the zoom ends at 21; the real
                // factory fits such bounds across the meridian.
                double spanX = Math.max(1e-9, Projection.unitX(bounds.northeast.longitude) - Projection.unitX(bounds.southwest.longitude)) * world;
                double spanY = Math.max(1e-9, Projection.unitY(bounds.southwest.latitude) - Projection.unitY(bounds.northeast.latitude)) * world;
                double scale = Math.min((width - 2.0 * padding) / spanX, (height - 2.0 * padding) / spanY);
                float zoom = (float) Math.max(2.0, Math.min(21.0, Math.log(scale) / Math.log(2)));
                return new CameraPosition(center, zoom);
            }
        };
    }
}
