/*
 * Applies the editor's change to a live variable, records it in the variation store, and resends
 * the variable list.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.callback.VariableManager;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/**
 * setVariable {name, value}: sets a live variable, keeps it for the variation being edited, and
 * sends the variables again.
 */
public class SetVariableHandler extends SocketHandler {
    final VariableManager variableManager;
    final Optimizely optimizely;
    public SetVariableHandler(VariableManager variableManager, Optimizely optimizely) {
        this.variableManager = variableManager;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        String name = message.optString("name");
        // An explicit JSON null becomes a Java null, because optString would turn it into the text
        // "null". A missing key gives "".
        String value = message.isNull("value") ? null : message.optString("value");
        variableManager.set(name, value);
        // Stored under the variation id held in EditorState, with the key "variable:" plus the
        // name.
        optimizely.getVariationStore().put(optimizely.getEditorState().variationId, "variable:" + name, value);
        VariablesHandler.send(variableManager, socket);
    }
}
