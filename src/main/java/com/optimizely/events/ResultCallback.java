package com.optimizely.events;

/**
 * Every hook is a no-op by default, so subclasses override only what they need.
 */
public abstract class ResultCallback<T> {
    /**
     * Called when the result is set.
     * @param success true if successful, false otherwise.
     * @param result  Resulting object.
     */
    public void onResult(boolean success, T result) {
    }

    /**
     * Called if a task is cancelled.
     */
    public void onCancelled() {
    }

    /**
     * Called when waiting for the result times out.
     */
    public void onTimeout() {
    }
}
