package com.optimizely.events;

import android.util.Pair;

import com.optimizely.utils.ThreadPools;

import java.util.ArrayList;

class RetrySendCallback extends ResultCallback<ArrayList<Pair<Long, String>>>  {

    final EventsManager manager;

    RetrySendCallback(EventsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success, ArrayList<Pair<Long, String>> events) {
        // Back off exponentially: only send when retryCount is zero or a power of two
        // greater than one. Like requestSendTask, nothing happens when a task started while the
        // events loaded.
        if (success && events != null && events.size() != 0
                && manager.sendTask == null) {
            // Counts 0, 2, 4, 8 … send; 1, 3, 5, 6, 7 … skip, so attempts thin out as failures
            // repeat.
            boolean shouldSend = manager.retryCount != 1 &&
                    (manager.retryCount  & (manager.retryCount - 1)) == 0;
            if (shouldSend) {
                manager.sendTask = new SendEventsTask(manager);
                manager.sendTask.executeOnExecutor(ThreadPools.getExecutor(),
                        events.toArray(new Pair[events.size()]));
            }

            // Increase the retryCount, but do not let it grow past 64.
            manager.retryCount = Math.min(manager.retryCount + 1, 64);
        }
    }

}
