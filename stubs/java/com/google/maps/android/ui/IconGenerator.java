// Stand-in for android-maps-utils (Google Maps isn't usable here): the icon generator; draws a
// content view on an optional background into a marker bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * With no background set, nothing is drawn behind the content, and with no content view the icon
 * is a blank 1×1 bitmap. The android-maps-utils generator starts with a bubble background and
 * padding.
 */
public class IconGenerator {
    private final Context context;
    private View contentView;
    private Drawable background;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Bitmap makeIcon() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = 1;
        int h = 1;
        if (contentView != null) {
            contentView.measure(spec, spec);
            w = Math.max(1, contentView.getMeasuredWidth());
            h = Math.max(1, contentView.getMeasuredHeight());
            contentView.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
        }
        if (contentView != null) {
            contentView.draw(canvas);
        }
        return bitmap;
    }
}
