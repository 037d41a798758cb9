package com.optimizely.network.socket.handlers;

import com.optimizely.network.ScreenshotCapture;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ScreenshotHandler extends SocketHandler {
    final ScreenshotCapture capture;
    public ScreenshotHandler(ScreenshotCapture capture) {
        this.capture = capture;
    }
}
