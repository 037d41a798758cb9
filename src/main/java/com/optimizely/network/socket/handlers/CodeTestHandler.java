package com.optimizely.network.socket.handlers;

import com.optimizely.codetest.EventManager;
import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class CodeTestHandler extends SocketHandler {
    final EventManager eventManager;
    final Optimizely optimizely;
    public CodeTestHandler(EventManager eventManager, Optimizely optimizely) {
        this.eventManager = eventManager;
        this.optimizely = optimizely;
    }
}
