// Stand-in for Google Maps (not usable here): BitmapDescriptorFactory under its obfuscated name.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b_2 {
    private b_2() {
    }

    /** fromResource(int) */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    /** fromBitmap(Bitmap) */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
