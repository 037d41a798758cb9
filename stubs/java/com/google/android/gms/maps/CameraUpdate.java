// Stand-in for Google Maps (not usable here): a camera move; made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
