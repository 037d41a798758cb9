package com.optimizely.codetest;

import com.optimizely.Optimizely;

/** The app's code blocks and experiments as the editor sees them (edit-mode issue). */
public class EventManager {
    final Optimizely optimizely;

    public EventManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
