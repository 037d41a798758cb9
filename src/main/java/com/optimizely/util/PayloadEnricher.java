package com.optimizely.util;

import com.optimizely.Optimizely;
import com.optimizely.SdkVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the fields every event payload carries: project, user, SDK version and data file revision.
 */
public class PayloadEnricher {
    private final Optimizely client;

    public PayloadEnricher(Optimizely client) {
        this.client = client;
    }

    public void enrich(JSONObject json) throws JSONException {
        json.put("project", client.getProjectId());
        json.put("user", client.getUserId(client.getContext()));
        json.put("sdk", SdkVersion.getVersion());
        json.put("revision", String.valueOf(client.getExperimentManager().getCodeRevision()));
    }
}
