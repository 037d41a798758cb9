package com.optimizely.preview;

import android.app.Activity;
import android.app.AlertDialog;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The preview menu: which variation of which experiment this preview shows. */
public class PreviewUtils {
    static Optimizely optimizely;

    public static void setup(Optimizely optimizely) {
        PreviewUtils.optimizely = optimizely;
    }

    /** Opens the preview menu over the activity; "Close" closes it. */
    public static void openPreview(Activity activity) {
        if (activity == null || optimizely == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, String> entry : optimizely.getViewHelper().getPreviewVariations().entrySet()) {
            OptimizelyExperiment experiment = optimizely.getExperimentManager().getExperiments().get(entry.getKey());
            lines.add(experiment == null ? entry.getKey() + ": " + entry.getValue()
                    : experiment.getName() + ": " + experiment.getVariationName(entry.getValue()));
        }
        new AlertDialog.Builder(activity)
                .setTitle("Preview")
                .setItems(lines.toArray(new String[0]), null)
                .setPositiveButton("Close", null)
                .show();
    }
}
