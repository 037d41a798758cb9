package com.optimizely.network.socket.handlers;

import com.optimizely.events.ViewCrawler;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getView {viewId}: sends the view's editable properties, or none when it is not on screen. */
public class ViewHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final Optimizely optimizely;
    public ViewHandler(ViewCrawler viewCrawler, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        String viewId = message.optString("viewId");
        optimizely.sendMessage(message("view", "viewId", viewId, "properties", viewCrawler.viewProperties(viewId)));
    }
}
