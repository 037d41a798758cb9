// Stand-in for Google Maps (not usable here): a marker image, from a drawable resource or a bitmap.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image as a drawable, or null when the resource can't be loaded. */
    public Drawable toDrawable(Context context) {
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        try {
            return context.getResources().getDrawable(resourceId, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
