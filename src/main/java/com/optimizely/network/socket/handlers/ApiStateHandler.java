package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ApiStateHandler extends SocketHandler {
    final Optimizely optimizely;
    public ApiStateHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
