/*
 * Stand-in for the A/B-testing SDK's visual editor (a server that commands the device), on a
 * WebSocket server (the Java-WebSocket library's server side) at 127.0.0.1, port 0. The SDK
 * reaches it through the system property "optimizely.editor" (url()). It sends the device the
 * commands a caller asks for ({"action": ..., fields}) and records every message the device sends.
 */
package com.optimizely.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EditorServer extends WebSocketServer {
    /** What the device sent since the last command, oldest first. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** The request line's path and query of the device's connection (it carries the API token). */
    public volatile String connectedWith;
    private volatile WebSocket device;
    private final CountDownLatch started = new CountDownLatch(1);
    private final Gson gson = new Gson();

    public EditorServer() throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** The value for the "optimizely.editor" setting. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/socket";
    }

    public boolean connected() {
        return device != null && device.isOpen();
    }

    /** Sends the device {"action": action, key: value, ...}, recording its answers afresh. */
    public void command(String action, Object... keysAndValues) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            message.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        received.clear();
        device.send(message.toString());
    }

    /** The last message the device sent with this action, or null. */
    public JsonObject last(String action) {
        JsonObject found = null;
        for (JsonObject message : received) {
            if (action.equals(message.get("action").getAsString())) {
                found = message;
            }
        }
        return found;
    }

    public void shutdown() throws InterruptedException {
        stop(200);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        connectedWith = handshake.getResourceDescriptor();
        device = conn;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn == device) {
            device = null;
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        received.add(JsonParser.parseString(text).getAsJsonObject());
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
