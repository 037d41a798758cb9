/*
 * Stand-in for the Parse push backend's installation object (obfuscated name of ParseInstallation):
 * the current installation keeps the values put on it; saving sends nothing anywhere.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class gr {
    private static final gr current = new gr();
    private final Map<String, Object> values = new HashMap<>();

    public static gr b() {
        return current;
    }

    public void a(String key, Object value) {
        values.put(key, value);
    }

    public void A() {
    }
}
