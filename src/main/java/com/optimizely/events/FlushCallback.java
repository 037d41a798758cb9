/*
 * Completes the Result handed out by flushWithResult once the stored metrics have been read,
 * passing on the task that sendBatch started.
 */
package com.optimizely.events;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Helper for sending a batch of metrics and returning result.
 *
 */
class FlushCallback extends ResultCallback<ArrayList<Pair<Long, String>>> {
    final TimeSeriesEventsManager manager;
    final Result result;

    FlushCallback(TimeSeriesEventsManager manager, Result result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> pairs) {

        if (!success || pairs == null) {
            result.setResult(false, null);
            return;
        }

        // Success is reported even when sendBatch returns null because a send is still running or
        // the list is empty.
        result.setResult(true, manager.sendBatch(pairs));
    }
}
