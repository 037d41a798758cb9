/*
 * Gives the editor a view of the experiments held by the experiment manager, lets it force a
 * variation, and keeps a separate map of code tests to the branch each should run. Experiment
 * state lives in OptimizelyExperiment objects owned by the data source, so activate and
 * describeExperiments read the current data file's map on each call; a newly applied data file
 * replaces those objects and drops any variation forced here.
 */
package com.optimizely.codetest;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The experiments and code tests as the editor sees them: which variation each experiment shows,
 * and which branch each code test runs.
 */
public class EventManager {
    final Optimizely optimizely;
    /**
     * Guarded by this object's lock; callers get a copy from getCodeTests, so they never iterate
     * it while setCodeTest changes it.
     */
    private final Map<String, String> codeTests = new LinkedHashMap<String, String>();

    public EventManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public synchronized void setCodeTest(String codeTest, String branch) {
        codeTests.put(codeTest, branch);
    }

    public synchronized Map<String, String> getCodeTests() {
        return new LinkedHashMap<String, String>(codeTests);
    }

    /** Shows a variation of an experiment; false if either is unknown. */
    public boolean activate(String experimentId, String variationId) {
        OptimizelyExperiment experiment = optimizely.getExperimentManager().getExperiments().get(experimentId);
        // The variation must belong to this experiment; an id from another experiment is refused.
        if (experiment == null || !experiment.getVariations().containsKey(variationId)) {
            return false;
        }
        // Counts as an exposure: the visited count rises as well as the shown variation changing.
        experiment.activate(variationId);
        return true;
    }

    public List<Map<String, Object>> describeExperiments() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (OptimizelyExperiment experiment : optimizely.getExperimentManager().getExperiments().values()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", experiment.getExperimentId());
            item.put("name", experiment.getName());
            item.put("status", experiment.getStatus());
            item.put("variationId", experiment.getActiveVariation());
            // This is the experiment's own id-to-name map, not a copy.
            item.put("variations", experiment.getVariations());
            list.add(item);
        }
        return list;
    }
}
