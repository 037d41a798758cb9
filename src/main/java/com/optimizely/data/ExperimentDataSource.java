/*
 * Turns a downloaded or cached data file into the experiments and goals that ExperimentManager
 * hands out, and picks this user's variation for each experiment. load builds new collections
 * completely before assigning them to the volatile fields, so readers keep seeing the previous
 * data file while parsing runs, and a JSONException leaves it untouched. Bucketing depends only on
 * user id and experiment id, which lets ExperimentManager.isExperimentActive recompute it without
 * stored state.
 */
package com.optimizely.data;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.Mode;
import com.optimizely.Optimizely;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a data file (JSON: revision, custom_tags, experiments with variations, goals) into
 * experiments and goals, and buckets this user into each running experiment.
 */
public class ExperimentDataSource {
    final Optimizely optimizely;
    volatile Map<String, OptimizelyExperiment> experiments = Collections.emptyMap();
    volatile List<OptimizelyGoal> goals = Collections.emptyList();
    volatile Object revision;
    volatile Map<String, String> customTags = Collections.emptyMap();

    public ExperimentDataSource(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    /** The user's bucket for an experiment, 0..9999, the same on every run. */
    static int bucket(String userId, String experimentId) {
        // The remainder lies in -9999..9999, so abs gives 0..9999. Buckets are matched against
        // cumulative weights: with weights 5000 and 3000, bucket 6000 falls in the second
        // variation and bucket 9000 in none.
        return Math.abs((userId + ":" + experimentId).hashCode() % 10000);
    }

    void load(String json) throws JSONException {
        JSONObject dataFile = new JSONObject(json);
        String userId = optimizely.getUserId(optimizely.getContext());

        Map<String, OptimizelyExperiment> newExperiments = new LinkedHashMap<String, OptimizelyExperiment>();
        JSONArray experimentArray = dataFile.optJSONArray("experiments");
        // A missing experiments array yields no experiments; an experiment's id and each
        // variation's id and weight are required, and their absence throws.
        for (int i = 0; experimentArray != null && i < experimentArray.length(); i++) {
            JSONObject item = experimentArray.getJSONObject(i);
            OptimizelyExperiment experiment = new OptimizelyExperiment(item.getString("id"),
                    item.optString("name"), item.optString("status"));
            JSONArray variations = item.getJSONArray("variations");
            for (int v = 0; v < variations.length(); v++) {
                JSONObject variation = variations.getJSONObject(v);
                experiment.addVariation(variation.getString("id"), variation.optString("name"),
                        variation.getInt("weight"));
            }
            // In preview mode a previewed experiment shows the variation chosen in the editor.
            String previewed = Optimizely.onTimeout() == Mode.PREVIEW && optimizely.getViewHelper() != null
                    ? optimizely.getViewHelper().getPreviewVariations().get(experiment.getExperimentId()) : null;
            // A previewed variation wins even over an experiment that is not running; otherwise
            // only running experiments are bucketed, and the rest keep no active variation and a
            // visited count of zero.
            if (previewed != null) {
                experiment.activate(previewed);
            } else if (experiment.isActive()) {
                // variationForBucket may return null, which activate stores without counting a
                // visit.
                experiment.activate(experiment.variationForBucket(bucket(userId, experiment.getExperimentId())));
            }
            newExperiments.put(experiment.getExperimentId(), experiment);
        }

        List<OptimizelyGoal> newGoals = new ArrayList<OptimizelyGoal>();
        JSONArray goalArray = dataFile.optJSONArray("goals");
        for (int i = 0; goalArray != null && i < goalArray.length(); i++) {
            JSONObject item = goalArray.getJSONObject(i);
            newGoals.add(new OptimizelyGoal(item.getLong("id"), item.getString("type"),
                    item.optString("event"), strings(item.optJSONArray("elementIds")),
                    strings(item.optJSONArray("experimentIds"))));
        }

        // Tag order is not kept.
        Map<String, String> tags = new HashMap<String, String>();
        JSONObject tagObject = dataFile.optJSONObject("custom_tags");
        if (tagObject != null) {
            for (Iterator<String> keys = tagObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, tagObject.getString(key));
            }
        }

        // Assigned only after every part has parsed, so a failed load changes nothing.
        experiments = newExperiments;
        goals = newGoals;
        customTags = tags;
        revision = dataFile.opt("revision");
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        // A missing array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
