/*
 * Passes the editor's choice of branch to EventManager, then resends the experiment list.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.codetest.EventManager;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** setCodeTest {codeTest, branch}: picks the branch a code test runs, and sends the experiments again. */
public class CodeTestHandler extends SocketHandler {
    final EventManager eventManager;
    final Optimizely optimizely;
    public CodeTestHandler(EventManager eventManager, Optimizely optimizely) {
        this.eventManager = eventManager;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // A missing key reaches setCodeTest as an empty string, because optString returns ""
        // rather than null.
        eventManager.setCodeTest(message.optString("codeTest"), message.optString("branch"));
        // The shared ExperimentsHandler.send gives this answer the same shape as the getAll reply.
        ExperimentsHandler.send(eventManager, socket);
    }
}
