package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class StartPreviewHandler extends SocketHandler {
    final Optimizely optimizely;
    public StartPreviewHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
