/*
 * Queues metrics as small JSON strings through the dispatcher and later sends them in batches.
 * flush and flushWithResult ask the task holder to read the stored events and hand them, through
 * BackoffCallback or FlushCallback, to sendBatch. sendBatch folds a batch into a meters array and
 * a timers object and starts one PostEventsTask at a time, tracked in sendTask. backoffLevel is
 * shared with the callbacks and the task: BackoffCallback raises it after each non-empty read, and
 * a 2xx reply resets it to 0.
 */
package com.optimizely.events;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.optimizely.Optimizely;
import com.optimizely.SdkVersion;
import com.optimizely.utils.ThreadPools;
import com.optimizely.utils.StringUtils;

/**
 * Manager that queues and sends time series events.
 *
 */

public class TimeSeriesEventsManager {
    private static final Gson gson = new Gson();

    /**
     * Starting from 0, successive flushes send at levels 0, 2, 4, 8, 16, 32 and 64 and skip the
     * levels between them. Because 64 is the cap and is a power of two, every flush sends once the
     * level reaches 64.
     */
    int backoffLevel;
    final EventDispatcher dispatcher;
    final String endpointUrl;
    final Optimizely optimizely;
    /**
     * This is non-null while a post is in flight; sendBatch refuses new batches until
     * PostEventsTask.onPostExecute sets it back to null.
     */
    PostEventsTask sendTask;

    public TimeSeriesEventsManager(Optimizely optimizely, EventDispatcher dispatcher) {
        this.optimizely = optimizely;
        this.dispatcher = dispatcher;
        // Every batch is posted to this one endpoint, or where the endpoint setting points it.
        this.endpointUrl = StringUtils.resolveUrl("https://events.mobile.analytics.example/");
        this.backoffLevel = 0;
    }

    /** Queue {@link MetricType} for transmission. */
    public void sendMetric(MetricType metricName) {
        JSONObject meter = new JSONObject();

        try {
            meter.put("metric", metricName.toString());
            // Only the label is stored, for example {"metric":"StartSuccess"}. A JSONException
            // means nothing is stored.
            dispatcher.storeMetric(meter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Queue timed {@link MetricType} for transmission. */
    public void sendTimedMetric(MetricType metricName, long timer) {
        JSONObject timedMeter = new JSONObject();

        try {
            timedMeter.put("metric", metricName.toString());
            // sendBatch checks whether "timer" is present to file this entry under timers instead
            // of meters.
            timedMeter.put("timer", timer);
            dispatcher.storeMetric(timedMeter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final JSONObject buildMetadata() {
        Context context = optimizely.getContext();
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("android_version", StringUtils.getAndroidVersion());
            metadata.put("bundle_identifier", StringUtils.getBundleIdentifier(context));
            metadata.put("code_revision", optimizely.getExperimentManager().getCodeRevision());
            // Custom tags and experiments are embedded as JSON strings produced by Gson, not as
            // nested objects.
            metadata.put("custom_tags", gson.toJson(optimizely.getExperimentManager().getCustomTags()));
            metadata.put("device", StringUtils.getDeviceName());
            metadata.put("is_appstore", StringUtils.isAppStore(context));
            metadata.put("project_id", optimizely.getProjectId());
            metadata.put("sdk_version", SdkVersion.getVersion());
            metadata.put("experiments", gson.toJson(Optimizely.getExperiments()));
        } catch (JSONException e) {
            // A failing put leaves out that key and every later one, but the partial object is
            // still returned.
            e.printStackTrace();
        }
        return metadata;
    }

    public void flush() {
        dispatcher.getTaskHolder().readMetrics(new BackoffCallback(this));
    }

    /**
     * Unlike flush, this ignores backoffLevel. The Result finishes with the started task, with
     * null if nothing was sent, or with false if reading failed.
     */
    public Result<AsyncTask> flushWithResult() {
        Result<AsyncTask> result = new Result<AsyncTask>();
        dispatcher.getTaskHolder().readMetrics(new FlushCallback(this, result));
        return result;
    }

    PostEventsTask sendBatch(ArrayList<Pair<Long, String>> events) {
        // Returns null without sending when a post is still running or the batch is empty; in both
        // cases the events stay stored.
        if (sendTask != null || events.size() == 0) return null;

        JSONArray meters = new JSONArray();
        JSONObject timers = new JSONObject();

        List<Long> eventIds = new ArrayList<Long>();

        for (Pair<Long, String> event : events) {
            String payload = event.second;
            try {
                JSONObject payloadObj = new JSONObject(payload);

                // Metric is a timed Metric
                if (payloadObj.has("timer")) {
                    // Timers are keyed by label, so two timed events with the same metric keep
                    // only the last value, while meters keep duplicates.
                    timers.put(payloadObj.getString("metric"), payloadObj.getLong("timer"));
                } else {
                    // Else this is a non-timed metric.
                    meters.put(payloadObj.getString("metric"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Ids are collected even for payloads that failed to parse, so a 2xx reply deletes
            // those events too.
            eventIds.add(event.first);
        }

        // sendTask is assigned before execution starts, so any later call sees that a send is
        // running.
        sendTask = new PostEventsTask(this, meters, timers, eventIds);
        sendTask.executeOnExecutor(ThreadPools.getExecutor());

        return sendTask;
    }
}
