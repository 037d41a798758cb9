package com.optimizely.variations;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the variations' changes across launches (so preview mode can show them), as JSON in the
 * SDK's preferences.
 */
public class VariationCache {
    private static final String KEY = "OptimizelyVariationChanges";
    final Optimizely optimizely;

    public VariationCache(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    Map<String, Map<String, String>> load() {
        Map<String, Map<String, String>> changes = new HashMap<String, Map<String, String>>();
        try {
            JSONObject all = new JSONObject(optimizely.getPreferences(optimizely.getContext()).getString(KEY, "{}"));
            for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
                String variationId = ids.next();
                JSONObject items = all.getJSONObject(variationId);
                Map<String, String> variation = new HashMap<String, String>();
                for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    variation.put(key, items.isNull(key) ? null : items.getString(key));
                }
                changes.put(variationId, variation);
            }
        } catch (JSONException e) {
            optimizely.log(true, "OptimizelyVariationCache", "Unreadable variation changes: %s", e.getMessage());
        }
        return changes;
    }

    void save(Map<String, Map<String, String>> changes) {
        JSONObject all = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, String>> variation : changes.entrySet()) {
                JSONObject items = new JSONObject();
                for (Map.Entry<String, String> change : variation.getValue().entrySet()) {
                    items.put(change.getKey(), change.getValue() == null ? JSONObject.NULL : change.getValue());
                }
                all.put(variation.getKey(), items);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        optimizely.getPreferences(optimizely.getContext()).edit().putString(KEY, all.toString()).apply();
    }
}
