package com.optimizely.events;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Starts a {@link PersistEventsTask} for the given events unless one is already running.
 */

class PendingSendCallback extends ResultCallback<ArrayList<Pair<Long, String>>> {
    /**
     * The result is always completed with success true; the payload is the started task or null,
     * so callers tell "started" from "skipped" by the payload alone.
     */
    final Result result;
    final TaskHolder sender;


    PendingSendCallback(TaskHolder sender, Result result) {
        this.sender = sender;
        this.result = result;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> pairs) {
        // Only one task per holder at a time; a running task means these events are left queued.
        if (sender.task != null) {
            // A task is already running, so no new one is started.
            result.setResult(true, null);
            return;
        }

        // A failed read, null list or empty list completes without starting anything.
        if (success && pairs != null && !pairs.isEmpty()) {
            sender.task = new PersistEventsTask(sender);
            sender.task.executeOnExecutor(sender.executor,
                    pairs.toArray(new Pair[pairs.size()]));

            result.setResult(true, sender.task);
        } else {
            result.setResult(true, null);
        }
    }
}
