/*
 * Answers getAll with the events still waiting in the EventQueue.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.network.EditorSocket;
import com.optimizely.queue.EventQueue;

import org.json.JSONObject;

/** getAll: sends the goal events stored and not yet sent. */
public class EventQueueHandler extends SocketHandler {
    final EventQueue eventQueue;
    public EventQueueHandler(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // The reply goes through the socket's Optimizely, since this handler holds only the queue.
        socket.optimizely.sendMessage(message("eventQueue", "events", eventQueue.pendingEvents()));
    }
}
