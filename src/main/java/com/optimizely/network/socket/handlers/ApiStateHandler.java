/*
 * Answers the editor's getAll with an apiState message built from the SDK's current flags.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getAll: sends the SDK's state (started, mode, view crawling). */
public class ApiStateHandler extends SocketHandler {
    final Optimizely optimizely;
    public ApiStateHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // The mode is the string form of what the static Optimizely.onTimeout() returns, not a
        // field of this instance.
        optimizely.sendMessage(message("apiState", "started", optimizely.isStarted(),
                "mode", Optimizely.onTimeout().toString(), "crawlViews", optimizely.isCrawlViewsEnabled()));
    }
}
