package com.optimizely.callback;

import com.optimizely.Optimizely;

/** The app's live variables, as the editor sets them (edit-mode issue). */
public class VariableManager {
    final Optimizely optimizely;

    public VariableManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
