package com.optimizely.callback;

import com.optimizely.Optimizely;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app's live variables, as the editor sets them, by name. */
public class VariableManager {
    final Optimizely optimizely;
    /**
     * Guarded by this object's monitor, since every access is synchronized.
     */
    private final Map<String, String> variables = new LinkedHashMap<String, String>();

    public VariableManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public synchronized void set(String name, String value) {
        variables.put(name, value);
    }

    public synchronized void clear() {
        variables.clear();
    }

    /** A copy of the variables. */
    public synchronized Map<String, String> getVariables() {
        return new LinkedHashMap<String, String>(variables);
    }
}
