/*
 * Builds a JSON payload describing the experiments the current user is in, together with a goal id
 * and event. getActiveExperiments filters the experiment manager's map and feeds the result to two
 * users. buildJson writes the experiments through PayloadWriter, adds enrichment, and toJsonString
 * serializes the result. getDecisions turns the same list into log messages. The filter runs again
 * on every call, so results follow the manager's current state.
 */
package com.optimizely.payload;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.logging.LogManager;
import com.optimizely.logging.MapMessage;
import com.optimizely.util.PayloadEnricher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentPayload {

    private final Optimizely client;
    private final String goalId;
    private final String goalEvent;

    private final PayloadEnricher enricher;

    public ExperimentPayload(Optimizely client, String goalId, String goalEvent){

        this.client = client;
        this.goalId = goalId;
        // A null goal event becomes the empty string, so the writer always receives a non-null
        // goal event.
        this.goalEvent = goalEvent == null ? "" : goalEvent;

        enricher = new PayloadEnricher(client);
    }

    /**
     * Overridable; toJsonString calls it dynamically, so a subclass can post-process the returned
     * object or pass on null.
     */
    protected JSONObject buildJson() {
        List<OptimizelyExperiment> experiments = getActiveExperiments();
        // With no qualifying experiments, or on a JSONException while writing or enriching, null
        // is returned, and toJsonString then also returns null.
        if (!experiments.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                PayloadWriter.writeExperiments(client, goalId, goalEvent, experiments, jsonObject);
                enricher.enrich(jsonObject);
                return jsonObject;
            } catch (JSONException ex) {
                // an incomplete payload is dropped
            }
        }
        return null;
    }

    private List<OptimizelyExperiment> getActiveExperiments() {
        List<OptimizelyExperiment> experiments = new ArrayList<>();
        Map<String, OptimizelyExperiment> allExperiments = client.getExperimentManager().getExperiments();
        for (Map.Entry<String, OptimizelyExperiment> entry : allExperiments.entrySet()) {
            OptimizelyExperiment experiment = entry.getValue();
            // An entry is kept only if it is non-null, has an id and an active variation, has been
            // visited at least once, and is active for the client's user id. The null checks come
            // first, so the active check never receives a null id.
            if (experiment != null
                    && experiment.getExperimentId() != null
                    && experiment.getActiveVariation() != null
                    && experiment.getVisitedCount() > 0
                    && client.getExperimentManager().isExperimentActive(client.getUserId(client.getContext()), experiment.getExperimentId())) {
                experiments.add(experiment);
            }
        }
        return experiments;
    }

    public List<MapMessage> getDecisions(){
        List<OptimizelyExperiment> experiments = getActiveExperiments();
        // The list is presized to the filtered count and holds one message per experiment, in the
        // map's iteration order.
        List<MapMessage> decisions = new ArrayList<>(experiments.size());
        for(OptimizelyExperiment experiment : experiments){
            decisions.add(LogManager.toMapMessage(client.getExperimentManager(), experiment));
        }
        return decisions;
    }

    public String toJsonString(){
        JSONObject object = buildJson();
        return object == null ? null : object.toString();
    }
}
