package com.optimizely.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.optimizely.Optimizely;
import com.optimizely.network.socket.handlers.SocketHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The WebSocket channel to the visual editor in edit mode. Each message from the editor is a JSON
 * object whose "action" names the handlers registered for it (several per key); they run on the
 * main thread. Messages to the editor are JSON objects too; those sent before the socket opens wait
 * and go out once it is open. Once the editor has closed the socket, sending throws
 * IllegalStateException.
 */
public class EditorSocket {
    final String apiToken;
    final String socketUrl;
    public final Optimizely optimizely;
    /**
     * Plain HashMap read by dispatch on the main thread; register from that thread or before
     * connect.
     */
    final Map<String, List<SocketHandler>> handlers = new HashMap<String, List<SocketHandler>>();
    /**
     * Texts not yet sent, in send order; guarded by locking on the list itself.
     */
    private final List<String> pending = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebSocketClient client;
    /**
     * Volatile: set on the socket's thread in onClose, read by threads calling send.
     */
    private volatile boolean closed;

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

    /** Opens the socket in the background; the API token goes along as the "token" parameter. */
    public void connect() {
        try {
            // The token is URL-encoded so characters like & or = cannot break the query.
            client = new WebSocketClient(URI.create(socketUrl + "?token=" + URLEncoder.encode(apiToken, "UTF-8"))) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    optimizely.logDebug("OptimizelyEditorSocket", "Connected to the editor");
                    // Sends whatever was queued before the connection opened.
                    flush();
                }

                @Override
                public void onMessage(final String text) {
                    // Handlers touch views, so they run on the main thread, not the socket's
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(text);
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // From here every send throws, and texts still queued are never sent.
                    closed = true;
                    optimizely.logDebug("OptimizelyEditorSocket", "Editor socket closed (%d)", code);
                }

                @Override
                public void onError(Exception e) {
                    optimizely.log(true, "OptimizelyEditorSocket", "Editor socket error: %s", String.valueOf(e));
                }
            };
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        // Returns at once; onOpen runs later on the client's own thread.
        client.connect();
    }

    void dispatch(String text) {
        try {
            JSONObject message = new JSONObject(text);
            List<SocketHandler> list = handlers.get(message.optString("action"));
            if (list == null) {
                optimizely.log(true, "OptimizelyEditorSocket", "No handler for editor message %s", message.optString("action"));
                return;
            }
            // Handlers run in registration order; one that throws keeps the rest from running.
            for (SocketHandler handler : list) {
                handler.handle(message, this);
            }
        } catch (JSONException e) {
            optimizely.log(true, "OptimizelyEditorSocket", "Unreadable editor message: %s", e.getMessage());
        }
    }

    public void send(Map<String, Object> message) {
        send(gson.toJson(message));
    }

    public void send(JsonElement message) {
        send(message.toString());
    }

    private void send(String text) {
        // Checked before queueing, so nothing is added once the editor has closed.
        if (closed) {
            throw new IllegalStateException("The editor closed the socket");
        }
        synchronized (pending) {
            // Queued first, then flushed, so order holds whether or not the socket is open yet.
            pending.add(text);
        }
        flush();
    }

    /** Sends what waits, if the socket is open; otherwise it keeps waiting. */
    public void flush() {
        try {
            sendPendingMessages();
        } catch (IOException e) {
            // not open yet: onOpen sends them
        }
    }

    public void sendPendingMessages() throws IOException {
        synchronized (pending) {
            // On this path nothing is removed; the texts stay queued for onOpen.
            if (client == null || !client.isOpen()) {
                throw new IOException("The editor socket is not open");
            }
            // Sent under the lock so a concurrent send cannot interleave or be cleared unsent.
            for (String text : pending) {
                client.send(text);
            }
            pending.clear();
        }
    }

    public void close() {
        // Set before closing, so sends fail at once instead of waiting for onClose.
        closed = true;
        if (client != null) {
            client.close();
        }
    }
}
