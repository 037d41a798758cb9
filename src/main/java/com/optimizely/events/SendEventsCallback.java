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
        // A task may have started while events loaded, so this check prevents a second concurrent
        // sender.
        if (this.manager.sendTask != null) {
            this.promise.setResult(true, null);
        } else if (success && events != null && !events.isEmpty()) {
            EventsManager mom = this.manager;
            mom.sendTask = new SendEventsTask(mom);
            mom.sendTask.executeOnExecutor(mom.executor, events.toArray(new Pair[events.size()]));
            this.promise.setResult(true, mom.sendTask);
        } else {
            this.promise.setResult(true, null);
        }
    }

    @Override
    public void onCancelled() {
        this.promise.cancel(true);
    }

}
