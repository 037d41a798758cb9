/*
 * Answers getAll with the live variables that VariableManager reports.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.callback.VariableManager;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getAll: sends the live variables and their values. */
public class VariablesHandler extends SocketHandler {
    final VariableManager variableManager;
    public VariablesHandler(VariableManager variableManager) {
        this.variableManager = variableManager;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        send(variableManager, socket);
    }

    /**
     * Shared with ChangeVariationHandler and SetVariableHandler, so each change is followed by the
     * same variables message.
     */
    static void send(VariableManager variableManager, EditorSocket socket) {
        socket.optimizely.sendMessage(message("variables", "variables", variableManager.getVariables()));
    }
}
