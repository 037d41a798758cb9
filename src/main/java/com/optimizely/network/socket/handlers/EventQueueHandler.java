package com.optimizely.network.socket.handlers;

import com.optimizely.queue.EventQueue;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class EventQueueHandler extends SocketHandler {
    final EventQueue eventQueue;
    public EventQueueHandler(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }
}
