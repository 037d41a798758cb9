package com.optimizely.variations;

import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The changes the editor made for each variation: "viewId:property" or "variable:name" to the
 * value. Each change is kept in the cache at once.
 */
public class VariationStore {
    final Optimizely optimizely;
    final VariationCache cache;
    private final Map<String, Map<String, String>> changes;

    public VariationStore(Optimizely optimizely, VariationCache cache) {
        this.optimizely = optimizely;
        this.cache = cache;
        this.changes = cache.load();
    }

    /** Keeps a change for a variation; without a variation (none chosen yet) it is not kept. */
    public synchronized void put(String variationId, String key, String value) {
        if (variationId == null) {
            return;
        }
        Map<String, String> variation = changes.get(variationId);
        if (variation == null) {
            variation = new LinkedHashMap<String, String>();
            changes.put(variationId, variation);
        }
        variation.put(key, value);
        cache.save(changes);
    }

    public synchronized Map<String, String> changesFor(String variationId) {
        Map<String, String> variation = changes.get(variationId);
        return variation == null ? new HashMap<String, String>() : new LinkedHashMap<String, String>(variation);
    }
}
