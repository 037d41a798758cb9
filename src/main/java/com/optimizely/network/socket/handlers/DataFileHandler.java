package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class DataFileHandler extends SocketHandler {
    final Optimizely optimizely;
    public DataFileHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
