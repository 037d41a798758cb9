package com.optimizely.variations;

import com.optimizely.Optimizely;

/** The variations applied to views (edit-mode issue). */
public class VariationStore {
    final Optimizely optimizely;
    final VariationCache cache;

    public VariationStore(Optimizely optimizely, VariationCache cache) {
        this.optimizely = optimizely;
        this.cache = cache;
    }
}
