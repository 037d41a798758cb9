package com.optimizely.network;

import com.optimizely.Optimizely;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs SDK work after a delay on its own thread, so a caller may wait for it on any thread.
 */
public class MessageSender {
    final Optimizely optimizely;
    /**
     * A single thread: tasks run one at a time, in order of their due time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public MessageSender(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void post(Runnable runnable, long delayMs) {
        // A delay of zero or less runs the task as soon as the thread is free.
        scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
