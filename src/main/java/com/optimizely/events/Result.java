package com.optimizely.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A result that can be asynchronously set via a callback.
 * <p>
 * Callbacks can be added with {@link #addCallback}, or the result can be awaited as a future.
 *
 */

public class Result<T> implements Future<T> {
    /**
     * Status values are bit flags; isDone tests FINISHED or CANCELLED with a mask.
     */
    private static final int ACTIVE = 0x01;
    /**
     * ACTIVE shares no bit with FINISHED or CANCELLED, so an ACTIVE result is never done.
     */
    private static final int FINISHED = 0x04;
    private static final int CANCELLED = 0x08;

    /**
     * Shared, already finished results: callbacks added to them run at once and setResult does
     * nothing.
     */
    public final static Result FAILED = new Result(FINISHED, false, null);
    public final static Result SUCCEEDED = new Result(FINISHED, true, null);

    private T mPayload = null;
    private boolean mSuccess = false;


    /**
     * Callbacks that have been added to this result and not yet called; guarded by this result's
     * lock, which also makes checking the status and adding or calling callbacks one step.
     */
    private final List<ResultCallback<T>> handlers = new ArrayList<ResultCallback<T>>();

    /**
     * Volatile so the unsynchronized spin loops in get() see a status written by setResult or
     * cancel on another thread.
     */
    volatile int mStatus = ACTIVE;

    /**
     * Creates a new, empty settable result.
     */
    public Result() {
    }

    /**
     * Creates a new, populated settable result.
     */
    private Result(int status, boolean success, T payload) {
        mStatus = status;
        mPayload = payload;
        mSuccess = success;
    }

    /**
     * Sets the result of computation asynchronously.
     * <p>
     *
     * @param success true when async operation was successful, false otherwise.
     * @param result  Payload that should be passed to callbacks.
     */
    public synchronized void setResult(boolean success, T result) {
        // Only the first setResult or cancel counts; later calls are ignored.
        if (!isDone()) {
            mPayload = result;
            mSuccess = success;
            mStatus = FINISHED;
            // Handlers run on the thread calling setResult while it holds this result's lock, so a
            // slow handler delays every other caller.
            for (ResultCallback<T> handler : handlers) {
                handler.onResult(success, result);
            }
            handlers.clear();
        }
    }

    private boolean isSuccess() {
        return mSuccess;
    }


    /**
     * Adds a callback to this result.
     * <p>
     * If the result is already set or cancelled, the callback is called immediately.
     *
     * @param callback Callback to add.
     * @return this.
     */
    public synchronized Result<T> addCallback(ResultCallback<T> callback) {
        // A done result calls the new callback at once and does not keep it.
        if (isDone()) {
            // Plain equality works because the status only ever holds one flag at a time.
            if (mStatus == CANCELLED) {
                callback.onCancelled();
            } else if (mStatus == FINISHED) {
                callback.onResult(mSuccess, mPayload);
            }
        } else {
            handlers.add(callback);
        }

        return this;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true even when the result was already done and nothing changed.
        if (!isDone()) {
            mStatus = CANCELLED;
            // The payload is kept, but it is still null unless setResult ran earlier, which cancel
            // would have ignored.
            mSuccess = false;

            notifyCallbacks();
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return mStatus == CANCELLED;
    }

    @Override
    public boolean isDone() {
        // For example, ACTIVE gives 0x01 & 0x0C = 0, so it is not done; FINISHED gives 0x04 & 0x0C
        // = 0x04, so it is.
        return (mStatus & (FINISHED | CANCELLED)) != 0;
    }

    @Override
    public T get() {
        // Busy-waits by yielding; it never blocks on a lock and ignores interruption.
        while (!isDone()) {
            Thread.yield();
        }

        // Callbacks are dropped once called, so none of them runs again here.
        notifyCallbacks();
        // Null when the result was cancelled before any payload was set.
        return mPayload;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        // The deadline is taken on the monotonic nanoTime clock.
        long deadLine = System.nanoTime() + unit.toNanos(timeout);
        do {
            if (isDone()) {
                notifyCallbacks();
                break;
            }

            if (System.nanoTime() < deadLine) {
                Thread.yield();
            } else {
                // On timeout the handlers get onTimeout and the current payload, often null, is
                // returned.
                notifyTimeout();
                break;
            }
        } while (true);

        return mPayload;
    }

    /**
     * Callers reach this only after the status is done. Each handler runs once, and then the list
     * is emptied.
     */
    private synchronized void notifyCallbacks() {
        if (mStatus == CANCELLED) {
            for (ResultCallback<T> handler : handlers) {
                handler.onCancelled();
            }
        } else if (mStatus == FINISHED) {
            for (ResultCallback<T> handler : handlers) {
                handler.onResult(mSuccess, mPayload);
            }
        }
        handlers.clear();
    }

    private synchronized void notifyTimeout() {
        // Timeout handlers are kept, so they still get onResult or onCancelled if the result is
        // set later.
        for (ResultCallback<T> handler : handlers) {
            handler.onTimeout();
        }
    }

    /**
     * Waits on the result of this call and returns if it was success or not.
     * <p>
     * WARNING: DO NOT CALL THIS ON UI THREAD!
     *
     * @return true when async operation succeeds, false otherwise.
     */
    public boolean awaitSuccess() {
        get();
        // False after cancellation, since cancel clears mSuccess.
        return isSuccess();
    }

    @Override
    public String toString() {
        return "Result{" +
                "mStatus=" + mStatus +
                ", mPayload=" + mPayload +
                ", mSuccess=" + mSuccess +
                ", mHandlersCount=" + handlers.size() +
                '}';
    }
}
