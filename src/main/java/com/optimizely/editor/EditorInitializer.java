package com.optimizely.editor;

import com.optimizely.Optimizely;

/**
 * Prepares the way into edit mode once the components are built (edit-mode issue); nothing to do
 * outside edit mode.
 */
public class EditorInitializer {
    public static void init(Optimizely optimizely) {
    }
}
