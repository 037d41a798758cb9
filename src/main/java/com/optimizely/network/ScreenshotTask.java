package com.optimizely.network;

import android.os.AsyncTask;

/**
 * Captures and sends a screenshot in edit mode (edit-mode issue); here it only clears the
 * capture's task so the next capture can be scheduled.
 */
class ScreenshotTask extends AsyncTask<Void, Void, Void> {
    final ScreenshotCapture capture;

    ScreenshotTask(ScreenshotCapture capture) {
        this.capture = capture;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        capture.captureTask = null;
    }
}
