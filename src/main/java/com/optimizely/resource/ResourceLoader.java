package com.optimizely.resource;

import android.content.Context;
import android.graphics.Color;

import com.optimizely.Optimizely;

/**
 * Turns the editor's values into what views take: "#RRGGBB" / "#AARRGGBB" or "@color/name"
 * colours, and plain or "@string/name" texts, looked up in the app's resources.
 */
public class ResourceLoader {
    final Optimizely optimizely;

    public ResourceLoader(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public int color(String value) {
        if (value.startsWith("@color/")) {
            return optimizely.getContext().getResources().getColor(identifier(value, "color"));
        }
        return Color.parseColor(value);
    }

    public CharSequence text(String value) {
        return value.startsWith("@string/") ? optimizely.getContext().getText(identifier(value, "string")) : value;
    }

    private int identifier(String value, String type) {
        Context context = optimizely.getContext();
        return context.getResources().getIdentifier(value.substring(type.length() + 2), type, context.getPackageName());
    }
}
