// Stand-in for Google Maps (not usable here): CameraUpdate under its obfuscated name; made by b_2.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class a_2 {
    a_2() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
