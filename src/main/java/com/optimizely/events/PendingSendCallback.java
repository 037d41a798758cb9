package com.optimizely.events;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Starts a {@link PostErrorsTask} for the given recorded errors unless one is already running.
 */

class PendingSendCallback extends ResultCallback<ArrayList<Pair<Long, String>>> {
    /**
     * The result is always completed with success true; the payload is the started task or null,
     * so callers tell "started" from "skipped" by the payload alone.
     */
    final Result result;
    final TaskHolder holder;


    PendingSendCallback(TaskHolder holder, Result result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> pairs) {
        // Only one task per holder at a time; a running task means these events are left queued.
        if (holder.task != null) {
            // A task is already running, so no new one is started.
            result.setResult(true, null);
            return;
        }

        // A failed read, null list or empty list completes without starting anything.
        if (success && pairs != null && !pairs.isEmpty()) {
            holder.task = new PostErrorsTask(holder);
            holder.task.executeOnExecutor(holder.executor,
                    pairs.toArray(new Pair[pairs.size()]));

            result.setResult(true, holder.task);
        } else {
            result.setResult(true, null);
        }
    }
}
