package com.optimizely.network.socket.handlers;

import com.optimizely.network.EditorSocket;
import com.optimizely.network.ScreenshotCapture;

import org.json.JSONObject;

/** getAll and getScreenshot: a screenshot of the current screen follows as a "screenshot" message. */
public class ScreenshotHandler extends SocketHandler {
    final ScreenshotCapture capture;
    public ScreenshotHandler(ScreenshotCapture capture) {
        this.capture = capture;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // Only schedules; the screenshot comes later from ScreenshotTask, and repeated requests
        // push the capture time on.
        capture.scheduleCapture();
    }
}
