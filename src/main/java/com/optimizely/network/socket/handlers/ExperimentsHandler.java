package com.optimizely.network.socket.handlers;

import com.optimizely.codetest.EventManager;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ExperimentsHandler extends SocketHandler {
    final EventManager eventManager;
    public ExperimentsHandler(EventManager eventManager) {
        this.eventManager = eventManager;
    }
}
