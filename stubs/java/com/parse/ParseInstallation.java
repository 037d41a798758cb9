/*
 * Stand-in for the Parse push backend's installation object (ParseInstallation): the current
 * installation keeps the values put on it; saving sends nothing anywhere.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();
    private final Map<String, Object> values = new HashMap<>();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void saveInBackground() {
    }
}
