/*
 * Starts a send task for loaded pending events and settles the promise with it, or with null if a
 * task already runs, loading failed or nothing is pending.
 */
package com.optimizely.events;

import android.util.Pair;

import java.util.ArrayList;

class SendEventsCallback extends ResultCallback<ArrayList<Pair<Long, String>>> {

    final EventsManager manager;
    final Result promise;

    SendEventsCallback(EventsManager manager, Result promise) {
        this.manager = manager;
        this.promise = promise;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> events) {
        // Checked again because another task may have started while the events were loading.
        if (this.manager.sendTask != null) {
            this.promise.setResult(true, null);
        } else if (success && events != null && !events.isEmpty()) {
            this.manager.sendTask = new SendEventsTask(this.manager);
            this.manager.sendTask.executeOnExecutor(this.manager.executor, events.toArray(new Pair[events.size()]));
            this.promise.setResult(true, this.manager.sendTask);
        } else {
            this.promise.setResult(true, null);
        }
    }

    @Override
    public void onCancelled() {
        // Cancelling the event load cancels the promise too.
        this.promise.cancel(true);
    }

}
