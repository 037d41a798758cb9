package com.optimizely.network.socket.handlers;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class HighlightViewHandler extends SocketHandler {
    public HighlightViewHandler() {
    }
}
