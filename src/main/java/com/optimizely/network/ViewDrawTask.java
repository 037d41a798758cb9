/*
 * Draws a view onto a given canvas when run, skipping the draw for a null view. It then sets
 * finished and notifies any thread waiting on this task's monitor, so a waiting thread can check
 * isFinished.
 */
package com.optimizely.network;

import android.graphics.Canvas;
import android.view.View;

class ViewDrawTask implements Runnable {
    final View view;
    private final Canvas canvas;
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    final ScreenshotCapture owner;

    public ViewDrawTask(ScreenshotCapture owner, View view, Canvas canvas) {
        this.owner = owner;
        this.view = view;
        this.canvas = canvas;
    }

    @Override
    public void run() {
        if (view != null)
            view.draw(canvas);
        this.finished = true;
        synchronized (this) {
            this.notify();
        }
    }
}
