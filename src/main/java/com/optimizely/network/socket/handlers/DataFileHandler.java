package com.optimizely.network.socket.handlers;

import com.optimizely.Optimizely;
import com.optimizely.network.EditorSocket;

import org.json.JSONObject;

/** getAll: sends the data file in use (null before one is loaded). */
public class DataFileHandler extends SocketHandler {
    final Optimizely optimizely;
    public DataFileHandler(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void handle(JSONObject message, EditorSocket socket) {
        // Read at request time, so a data file loaded later needs another getAll.
        optimizely.sendMessage(message("dataFile", "dataFile", optimizely.getExperimentManager().getDataFile()));
    }
}
