/*
 * Stand-in for Google Tag Manager's data layer (the service can't be had here): it records every
 * push and keeps the latest value of each key; nothing is sent anywhere.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();
    private final List<Map<String, Object>> pushes = new ArrayList<>();

    public void push(Map<String, Object> values) {
        pushes.add(new HashMap<>(values));
        // Shallow; the real layer merges nested maps.
        model.putAll(values);
    }

    public Object get(String key) {
        return model.get(key);
    }

    public List<Map<String, Object>> getPushes() {
        return pushes;
    }
}
