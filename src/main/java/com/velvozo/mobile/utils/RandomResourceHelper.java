/*
 * Returns the resource id of a random entry in a typed array resource. It returns the fallback
 * when the array is empty or when the chosen entry holds no resource id.
 */
package com.velvozo.mobile.utils;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Random;

/**
 * Picks a random drawable out of a typed array resource.
 */
public final class RandomResourceHelper {
    private static final Random RANDOM = new Random();

    private RandomResourceHelper() {
    }

    public static int randomResourceId(Context context, int arrayRes, int fallbackRes) {
        TypedArray images = context.getResources().obtainTypedArray(arrayRes);
        try {
            if (images.length() == 0) {
                return fallbackRes;
            }
            return images.getResourceId(RANDOM.nextInt(images.length()), fallbackRes);
        } finally {
            // The typed array is recycled in finally, so it is released on both return paths.
            images.recycle();
        }
    }
}
