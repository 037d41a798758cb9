package com.optimizely.preview;

import android.app.Activity;
import android.content.SharedPreferences;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ways between the modes. The preview data (experiment id to variation id) is kept in the SDK's
 * preferences; preview mode starts from it and falls back to normal mode without it. The circle
 * gesture in normal mode, and the editor's startPreview, restart the SDK in the other mode through
 * the mode flags that EditModeLoader reads at start.
 */
public class HierarchyHelper {
    private static final String PREVIEW_DATA = "OptimizelyPreviewData";
    final Optimizely optimizely;
    final Map<String, String> previewVariations = new HashMap<String, String>();

    public HierarchyHelper(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public boolean loadPreviewData() {
        previewVariations.clear();
        try {
            JSONObject data = new JSONObject(preferences().getString(PREVIEW_DATA, "{}"));
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String experimentId = keys.next();
                previewVariations.put(experimentId, data.getString(experimentId));
            }
        } catch (JSONException e) {
            optimizely.log(true, "OptimizelyPreview", "Unreadable preview data: %s", e.getMessage());
        }
        return !previewVariations.isEmpty();
    }

    public Map<String, String> getPreviewVariations() {
        return previewVariations;
    }

    /** Keeps the preview data and restarts the SDK in preview mode. */
    public void startPreview(Map<String, String> variations) {
        preferences().edit().putString(PREVIEW_DATA, new JSONObject(variations).toString()).commit();
        restartIn("OptimizelyPreviewMode");
    }

    /** The circle gesture in normal mode: restarts the SDK in edit mode, connected to the editor. */
    public void onCircleGesture() {
        optimizely.logInfo("OptimizelyPreview", "Circle gesture: entering edit mode");
        restartIn("OptimizelyEditMode");
    }

    private void restartIn(String modeFlag) {
        preferences().edit().putBoolean(modeFlag, true).commit();
        optimizely.stop();
        Optimizely.start(optimizely.getApiToken(), optimizely.getApplication());
        Activity activity = optimizely.getActivity();
        if (activity != null) {
            optimizely.getViewManager().onActivityResumed(activity);
        }
    }

    private SharedPreferences preferences() {
        return optimizely.getPreferences(optimizely.getContext());
    }
}
