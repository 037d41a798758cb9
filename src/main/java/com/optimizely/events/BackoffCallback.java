package com.optimizely.events;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Helper for implementing exponential back-off in flush operations.
 *
 */
class BackoffCallback extends ResultCallback<ArrayList<Pair<Long, String>>> {
    /**
     * backoffLevel is read and updated without locking.
     */
    final TimeSeriesEventsManager manager;

    BackoffCallback(TimeSeriesEventsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> pairs) {
        // An empty or failed read does not raise the backoff level.
        if (!success || pairs == null || pairs.size() == 0) {
            return;
        }

        // Sends at level 0 and at every power of two above 1.
        final boolean sendBatch = manager.backoffLevel != 1
                && (manager.backoffLevel & (manager.backoffLevel - 1)) == 0;
        if (sendBatch) manager.sendBatch(pairs);

        // Max out at 64
        manager.backoffLevel = Math.min(manager.backoffLevel + 1, 64);
    }
}
