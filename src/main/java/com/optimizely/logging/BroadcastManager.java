package com.optimizely.logging;

import android.content.Intent;

import com.optimizely.Optimizely;

/**
 * Tells the app and the listeners that the SDK started and that its data file is loaded, as
 * broadcasts (actions com.optimizely.STARTED, com.optimizely.DATA_FILE_LOADED) and listener calls.
 */
public class BroadcastManager {
    final Optimizely optimizely;

    public BroadcastManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void notifyStarted() {
        broadcast("com.optimizely.STARTED");
        // Copy-on-write list: a listener added during this loop is not called this time.
        for (LogListener listener : optimizely.getLogManager().listeners) {
            listener.onOptimizelyStarted();
        }
    }

    public void notifyDataLoaded() {
        broadcast("com.optimizely.DATA_FILE_LOADED");
        for (LogListener listener : optimizely.getLogManager().listeners) {
            listener.onOptimizelyDataFileLoaded();
        }
    }

    private void broadcast(String action) {
        // setPackage limits delivery to receivers in the app itself.
        optimizely.getContext().sendBroadcast(new Intent(action).setPackage(optimizely.getContext().getPackageName()));
    }
}
