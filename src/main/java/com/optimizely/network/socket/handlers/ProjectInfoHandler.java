package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ProjectInfoHandler extends SocketHandler {
    final Optimizely optimizely;
    public ProjectInfoHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
