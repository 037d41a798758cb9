package com.optimizely.network;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

/**
 * Captures the current screen for the editor: waits until the capture time (later requests push
 * it on), draws the window on the main thread (ViewDrawTask), and sends a "screenshot" message with
 * the JPEG (Base64) and the view tree.
 */
class ScreenshotTask extends AsyncTask<Void, Void, Void> {
    final ScreenshotCapture capture;

    ScreenshotTask(ScreenshotCapture capture) {
        this.capture = capture;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            long wait;
            // Loops because captureTime may move later during the sleep: due at 1000, now 800,
            // sleeps 200; pushed to 1300 meanwhile, sleeps 300 more.
            while ((wait = capture.captureTime - System.currentTimeMillis()) > 0) {
                Thread.sleep(wait);
            }
            Activity activity = capture.optimizely.getActivity();
            // No activity in front means no screenshot.
            if (activity == null) {
                return null;
            }
            View root = activity.getWindow().getDecorView();
            Canvas canvas = capture.getCanvas();
            if (canvas == null) {
                return null;
            }
            // White first, so transparent parts of the window come out white in the JPEG.
            canvas.drawColor(Color.WHITE);
            ViewDrawTask draw = new ViewDrawTask(capture, root, canvas);
            // Views may only be drawn on the main thread.
            new Handler(Looper.getMainLooper()).post(draw);
            // The main thread gets two seconds to draw; a screen that is gone gives no screenshot,
            // nor does a capture that ends after edit mode.
            synchronized (draw) {
                for (int i = 0; i < 40 && !draw.isFinished(); i++) {
                    draw.wait(50);
                }
            }
            if (!draw.isFinished() || !capture.optimizely.isEditMode()) {
                return null;
            }
            JsonObject message = new JsonObject();
            message.addProperty("action", "screenshot");
            message.addProperty("image", capture.encodeBitmap(capture.screenshot));
            message.add("tree", capture.captureView(root));
            capture.optimizely.sendJsonMessage(message);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; no screenshot is sent.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread, and clears the task however doInBackground ended.
        capture.captureTask = null;
    }
}
