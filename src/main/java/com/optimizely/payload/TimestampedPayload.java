package com.optimizely.payload;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the "time" field of the base payload with a caller-supplied timestamp and adds a "v"
 * revision field.
 */
public class TimestampedPayload extends ExperimentPayload {

    private final long timestamp;
    private final long revision;

    public TimestampedPayload(Optimizely client, String userId, String sessionId, long timestamp, long revision) {
        super(client, userId, sessionId);
        this.timestamp = timestamp;
        this.revision = revision;
    }

    @Override
    protected JSONObject buildJson() {
        // A null base payload is returned unchanged, with no time or revision added.
        JSONObject object = super.buildJson();
        if (object != null) {
            try {
                // 1. Remove the existing time attribute.
                object.remove("time");
                // 2. Put in the given timestamp in its place.
                // 3. Put the revision in place.
                object
                        .put("time", Long.toString(timestamp))
                        .put("v", Long.toString(revision));
            } catch (JSONException ex) {
            }
        }
        return object;
    }
}
