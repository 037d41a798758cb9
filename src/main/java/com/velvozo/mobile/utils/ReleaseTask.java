/*
 * Runnable that calls the listener's onTap with its view and marker only when listener.release()
 * returns true.
 */
package com.velvozo.mobile.utils;

/**
 * Delayed tap handling for a {@link HoldTouchListener}.
 */
class ReleaseTask implements Runnable {
    final HoldTouchListener listener;

    ReleaseTask(HoldTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.release()) {
            listener.onTap(listener.view, listener.marker);
        }
    }
}
