package com.optimizely.resource;

import com.optimizely.Optimizely;

/** Applies resources a variation changes (edit-mode issue). */
public class ResourceHelper {
    final Optimizely optimizely;
    final ResourceLoader loader;

    public ResourceHelper(Optimizely optimizely, ResourceLoader loader) {
        this.optimizely = optimizely;
        this.loader = loader;
    }
}
