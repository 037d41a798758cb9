package com.optimizely.payload;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the "time" field of the base payload with a caller-supplied timestamp and adds a "v"
 * duration field.
 */
public class TimestampedPayload extends ExperimentPayload {

    private final long timestamp;
    private final long duration;

    public TimestampedPayload(Optimizely client, String goalId, String goalEvent, long timestamp, long duration) {
        super(client, goalId, goalEvent);
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    protected JSONObject buildJson() {
        // A null base payload is returned unchanged, with no time or duration added.
        JSONObject object = super.buildJson();
        if (object != null) {
            try {
                // 1. Remove the existing time attribute.
                object.remove("time");
                // 2. Put in the given timestamp in its place.
                // 3. Put the duration in place.
                object
                        .put("time", Long.toString(timestamp))
                        .put("v", Long.toString(duration));
            } catch (JSONException ex) {
            }
        }
        return object;
    }
}
