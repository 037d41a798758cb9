package com.optimizely.payload;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes the event fields of a payload: which goal was reached or which experiment was entered,
 * when, and under which variations ("experimentId:variationId", comma separated).
 */
class PayloadWriter {

    static void writeExperiments(Optimizely client, String goalId, String goalEvent,
                                 List<OptimizelyExperiment> experiments, JSONObject json) throws JSONException {
        StringBuilder variations = new StringBuilder();
        for (OptimizelyExperiment experiment : experiments) {
            if (variations.length() > 0) {
                variations.append(',');
            }
            variations.append(experiment.getExperimentId()).append(':').append(experiment.getActiveVariation());
        }
        json.put("goal", goalId);
        json.put("event", goalEvent);
        json.put("experiments", variations.toString());
        json.put("time", Long.toString(System.currentTimeMillis() / 1000));
    }

    static void writeExperiment(Optimizely client, OptimizelyExperiment experiment, JSONObject json) throws JSONException {
        json.put("experiments", experiment.getExperimentId() + ":" + experiment.getActiveVariation());
        json.put("time", Long.toString(System.currentTimeMillis() / 1000));
    }
}
