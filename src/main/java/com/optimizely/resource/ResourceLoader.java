package com.optimizely.resource;

import com.optimizely.Optimizely;

/** Loads resources a variation changes (edit-mode issue). */
public class ResourceLoader {
    final Optimizely optimizely;

    public ResourceLoader(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
