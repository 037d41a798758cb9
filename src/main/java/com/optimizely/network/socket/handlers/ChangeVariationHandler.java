package com.optimizely.network.socket.handlers;

import com.optimizely.events.ViewCrawler;
import com.optimizely.codetest.EventManager;
import com.optimizely.callback.VariableManager;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/**
 * changeVariation {experimentId, variationId}: shows that variation on the device: the views go
 * back to their original values, then take the variation's changes, and the variables become the
 * variation's. Later edits are kept for it. Answers with the experiments, variables and a new
 * screenshot; an unknown variation changes nothing.
 */
public class ChangeVariationHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final EventManager eventManager;
    final VariableManager variableManager;
    final Optimizely optimizely;
    public ChangeVariationHandler(ViewCrawler viewCrawler, EventManager eventManager, VariableManager variableManager, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.eventManager = eventManager;
        this.variableManager = variableManager;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        String variationId = message.optString("variationId");
        // False for an unknown variation; then nothing on the device changes.
        if (eventManager.activate(message.optString("experimentId"), variationId)) {
            // Set first so edits from now on are kept for this variation.
            optimizely.getEditorState().variationId = variationId;
            // Views are restored and variables cleared before the new variation applies, so
            // nothing from the previous one lingers.
            viewCrawler.restoreViews();
            variableManager.clear();
            viewCrawler.applyVariation(variationId);
            optimizely.getScreenshotHelper().scheduleCapture();
        }
        // Sent whether or not the variation changed, so the editor always sees the current state.
        ExperimentsHandler.send(eventManager, socket);
        VariablesHandler.send(variableManager, socket);
    }
}
