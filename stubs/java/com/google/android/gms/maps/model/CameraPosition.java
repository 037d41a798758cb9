// Stand-in for Google Maps (not usable here): the camera, with the obfuscated field names a (target)
// and b (zoom).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** target */
    public final LatLng a;
    /** zoom */
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.a = target;
        this.b = zoom;
    }
}
