package com.optimizely.network.socket.handlers;

import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** highlightView {viewId}: outlines that view on screen (or none) and sends a new screenshot. */
public class HighlightViewHandler extends SocketHandler {
    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        socket.optimizely.getEditorState().highlight(
                socket.optimizely.getViewManager().findView(message.optString("viewId")));
        // A new screenshot lets the editor see the outline, which is drawn in the view's overlay.
        socket.optimizely.getScreenshotHelper().scheduleCapture();
    }
}
