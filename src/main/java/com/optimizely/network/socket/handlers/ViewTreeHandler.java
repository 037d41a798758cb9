package com.optimizely.network.socket.handlers;

import com.google.gson.JsonObject;
import com.optimizely.events.ViewCrawler;
import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getAll: sends the current screen's view tree (ids and frames). */
public class ViewTreeHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final Optimizely optimizely;
    public ViewTreeHandler(ViewCrawler viewCrawler, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        JsonObject reply = new JsonObject();
        reply.addProperty("action", "viewTree");
        reply.add("tree", optimizely.getScreenshotHelper().captureView(
                viewCrawler.getCurrentActivity() == null ? null : viewCrawler.getCurrentActivity().getWindow().getDecorView()));
        optimizely.sendJsonMessage(reply);
    }
}
