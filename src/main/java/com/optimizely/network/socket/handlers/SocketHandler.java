package com.optimizely.network.socket.handlers;

import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What EditorSocket.register takes: the handler of one editor message. It runs on the main thread
 * and answers the editor through Optimizely.sendMessage (or sendJsonMessage).
 */
public abstract class SocketHandler {
    public abstract void handle(JSONObject message, EditorSocket socket);

    /** A message to the editor: {"action": action, key: value, ...}. */
    static Map<String, Object> message(String action, Object... keysAndValues) {
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("action", action);
        // The i + 1 bound drops a trailing key without a value: ("a", 1, "b") gives {"action": …,
        // "a": 1}. Keys must be Strings or the cast throws.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            message.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return message;
    }
}
