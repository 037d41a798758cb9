package com.optimizely.payload;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the "time" field of the base payload with a caller-supplied timestamp and adds a "v"
 * value field (for a session, its length in seconds).
 */
public class TimestampedPayload extends ExperimentPayload {

    private final long timestamp;
    private final long value;

    public TimestampedPayload(Optimizely client, String goalId, String goalEvent, long timestamp, long value) {
        super(client, goalId, goalEvent);
        this.timestamp = timestamp;
        this.value = value;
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
                // 3. Put the value in place.
                object
                        .put("time", Long.toString(timestamp))
                        .put("v", Long.toString(value));
            } catch (JSONException ex) {
            }
        }
        return object;
    }
}
