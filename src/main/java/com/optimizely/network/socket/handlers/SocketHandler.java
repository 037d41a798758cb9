package com.optimizely.network.socket.handlers;

/**
 * What EditorSocket.register takes: the handler of one editor message (edit-mode issue).
 */
public abstract class SocketHandler {
}
