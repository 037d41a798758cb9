/*
 * Serializes one given experiment to JSON through PayloadWriter and adds the same enrichment as
 * ExperimentPayload. If writing or enriching throws a JSONException, toJsonString returns null
 * instead of a partial payload. Unlike ExperimentPayload, no visit or activity filter is applied.
 */
package com.optimizely.payload;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.util.PayloadEnricher;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleExperimentPayload{

    private final Optimizely client;
    private final PayloadEnricher enricher;

    private final OptimizelyExperiment experiment;

    public SingleExperimentPayload(Optimizely client, OptimizelyExperiment experiment){
        this.client = client;
        this.experiment = experiment;
        enricher = new PayloadEnricher(client);
    }

    public String toJsonString() {
        String experimentData = null;
        JSONObject jsonObject = new JSONObject();
        try {
            PayloadWriter.writeExperiment(client, experiment, jsonObject);
            enricher.enrich(jsonObject);
            experimentData = jsonObject.toString();
        } catch (JSONException ex) {
        }
        return experimentData;
    }
}
