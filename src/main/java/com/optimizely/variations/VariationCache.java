package com.optimizely.variations;

import com.optimizely.Optimizely;

/** Cached variation data (edit-mode issue). */
public class VariationCache {
    final Optimizely optimizely;

    public VariationCache(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
