package com.optimizely.preview;

import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.Map;

/**
 * Preview data and the circle gesture (preview issue). Without preview data the SDK starts in
 * normal mode.
 */
public class HierarchyHelper {
    final Optimizely optimizely;
    final Map<String, String> previewVariations = new HashMap<String, String>();

    public HierarchyHelper(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public boolean loadPreviewData() {
        return !previewVariations.isEmpty();
    }

    public Map<String, String> getPreviewVariations() {
        return previewVariations;
    }

    public void onCircleGesture() {
    }
}
