/*
 * Answers getAll with a single projectInfo message built from the SDK, the device and the app
 * context.
 */
package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;
import com.optimizely.SdkVersion;
import com.optimizely.network.EditorSocket;
import com.optimizely.utils.StringUtils;

import org.json.JSONObject;

/** getAll: tells the editor which project, SDK, app, device and user it is talking to. */
public class ProjectInfoHandler extends SocketHandler {
    final Optimizely optimizely;
    public ProjectInfoHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // The arguments alternate key and value, and SocketHandler.message pairs them in that
        // order, so a key added without its value would shift every later pair.
        optimizely.sendMessage(message("projectInfo", "projectId", optimizely.getProjectId(),
                "sdkVersion", SdkVersion.getVersion(), "platform", "android",
                "androidVersion", StringUtils.getAndroidVersion(), "device", StringUtils.getDeviceName(),
                "bundleIdentifier", StringUtils.getBundleIdentifier(optimizely.getContext()),
                "userId", optimizely.getUserId(optimizely.getContext())));
    }
}
