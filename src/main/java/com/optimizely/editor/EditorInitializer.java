package com.optimizely.editor;

import com.optimizely.Optimizely;
import com.optimizely.utils.StringUtils;

/**
 * Prepares the way into edit mode once the components are built: the circle gesture that leads
 * there is on only in builds that were not installed from an app store.
 */
public class EditorInitializer {
    public static void init(Optimizely optimizely) {
        // Evaluated only when init runs. A later call recomputes it.
        optimizely.getEditorState().gesturesEnabled = !StringUtils.isAppStore(optimizely.getContext());
    }
}
