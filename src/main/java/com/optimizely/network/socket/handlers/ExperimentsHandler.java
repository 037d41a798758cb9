/*
 * Answers getAll with an experiments message that EventManager builds, and offers the same sender
 * to other handlers.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.codetest.EventManager;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getAll: sends the experiments with the variation shown, and the code tests' branches. */
public class ExperimentsHandler extends SocketHandler {
    final EventManager eventManager;
    public ExperimentsHandler(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        send(eventManager, socket);
    }

    /**
     * Static, so ChangeVariationHandler and CodeTestHandler can resend the list after their
     * changes without holding an instance of this class.
     */
    static void send(EventManager eventManager, EditorSocket socket) {
        socket.optimizely.sendMessage(message("experiments", "experiments", eventManager.describeExperiments(),
                "codeTests", eventManager.getCodeTests()));
    }
}
