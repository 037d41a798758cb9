package com.optimizely.preview;

import android.app.Activity;

import com.optimizely.Optimizely;

/** Preview screens (preview issue). */
public class PreviewUtils {
    public static void setup(Optimizely optimizely) {
    }

    public static void openPreview(Activity activity) {
    }
}
