/*
 * Turns the editor's variations object into a map from experiment id to variation id, announces
 * previewStarted, closes the editor socket, and then starts preview mode with that map.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * startPreview {variations: {experimentId: variationId}}: leaves edit mode and restarts the SDK in
 * preview mode with those variations.
 */
public class StartPreviewHandler extends SocketHandler {
    final Optimizely optimizely;
    public StartPreviewHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        Map<String, String> variations = new HashMap<String, String>();
        JSONObject items = message.optJSONObject("variations");
        // A missing or non-object "variations" gives no iterator, so preview starts with an empty
        // map. Values that are not strings are stored as their string form.
        for (Iterator<String> keys = items == null ? null : items.keys(); keys != null && keys.hasNext(); ) {
            String experimentId = keys.next();
            variations.put(experimentId, items.optString(experimentId));
        }
        // The announcement goes out before close(). After close, EditorSocket.send throws
        // IllegalStateException.
        optimizely.sendMessage(message("previewStarted", "variations", variations));
        socket.close();
        optimizely.getViewHelper().startPreview(variations);
    }
}
