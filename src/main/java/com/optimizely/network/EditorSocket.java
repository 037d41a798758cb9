package com.optimizely.network;

import com.google.a.z;
import com.optimizely.Optimizely;
import com.optimizely.network.socket.handlers.SocketHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel to the visual editor in edit mode. Here it only keeps its handlers (several per
 * message key); connecting and sending belong to the edit-mode issue.
 */
public class EditorSocket {
    final String apiToken;
    final String socketUrl;
    final Optimizely optimizely;
    final Map<String, List<SocketHandler>> handlers = new HashMap<String, List<SocketHandler>>();

    public EditorSocket(String apiToken, String socketUrl, Optimizely optimizely) {
        this.apiToken = apiToken;
        this.socketUrl = socketUrl;
        this.optimizely = optimizely;
    }

    public void register(String messageKey, SocketHandler handler) {
        List<SocketHandler> list = handlers.get(messageKey);
        if (list == null) {
            list = new ArrayList<SocketHandler>();
            handlers.put(messageKey, list);
        }
        list.add(handler);
    }

    public void connect() {
    }

    public void send(Map<String, Object> message) {
    }

    public void send(z message) {
    }

    public void flush() {
    }

    public void sendPendingMessages() throws IOException {
    }
}
