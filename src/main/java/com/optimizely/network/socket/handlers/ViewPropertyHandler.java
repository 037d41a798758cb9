package com.optimizely.network.socket.handlers;

import com.optimizely.events.ViewCrawler;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/**
 * setViewProperty {viewId, property, value}: changes the view on screen, keeps the change for the
 * variation being edited, and answers with the view's properties and a new screenshot.
 */
public class ViewPropertyHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final Optimizely optimizely;
    public ViewPropertyHandler(ViewCrawler viewCrawler, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        String viewId = message.optString("viewId");
        String property = message.optString("property");
        String value = message.isNull("value") ? null : message.optString("value");
        if (viewCrawler.setViewProperty(viewId, property, value)) {
            optimizely.getVariationStore().put(optimizely.getEditorState().variationId, viewId + ":" + property, value);
            optimizely.getScreenshotHelper().scheduleCapture();
        }
        optimizely.sendMessage(message("view", "viewId", viewId, "properties", viewCrawler.viewProperties(viewId)));
    }
}
