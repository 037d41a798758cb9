/*
 * Connects the event dispatcher's metrics and errors tables to their readers. record stores an
 * error as JSON with its time in seconds; execute later loads every stored error and hands them,
 * with the returned Result, to PendingSendCallback. The constructor registers itself on the
 * dispatcher so getTaskHolder finds it.
 */
package com.optimizely.events;

import android.util.Pair;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Holds the dispatcher's stored metrics for TimeSeriesEventsManager, and records SDK errors that
 * execute() sends, one PostErrorsTask at a time.
 */
public class TaskHolder {
    final Optimizely optimizely;
    final EventDispatcher dispatcher;
    final ThreadPoolExecutor executor;
    /**
     * Set while a PostErrorsTask runs; PostErrorsTask.onPostExecute sets it back to null.
     */
    PostErrorsTask task;

    public TaskHolder(Optimizely optimizely, EventDispatcher dispatcher, ThreadPoolExecutor executor) {
        this.optimizely = optimizely;
        this.dispatcher = dispatcher;
        this.executor = executor;
        dispatcher.taskHolder = this;
    }

    public void readMetrics(ResultCallback<ArrayList<Pair<Long, String>>> callback) {
        dispatcher.load(EventDatabase.METRICS).addCallback(callback);
    }

    public void record(String metadata, String message) {
        try {
            JSONObject error = new JSONObject();
            error.put("metadata", metadata);
            error.put("message", message);
            // Seconds since the epoch, not milliseconds.
            error.put("time", System.currentTimeMillis() / 1000);
            // Errors go to their own table, whose ids start in a range apart from events and
            // metrics.
            dispatcher.store(EventDatabase.ERRORS, error.toString());
        } catch (JSONException e) {
            optimizely.logDebug("OptimizelyTaskHolder", "Cannot record error %1$s", message);
        }
    }

    /** Sends the recorded errors unless a send is running. */
    public Result<PostErrorsTask> execute() {
        Result<PostErrorsTask> result = new Result<PostErrorsTask>();
        dispatcher.load(EventDatabase.ERRORS).addCallback(new PendingSendCallback(this, result));
        // Returned at once; it is completed only after the load finishes.
        return result;
    }
}
