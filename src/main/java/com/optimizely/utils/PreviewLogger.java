package com.optimizely.utils;

import java.util.ArrayList;
import java.util.List;

/** Keeps the log lines shown in preview mode. */
public class PreviewLogger {
    final List<String> lines = new ArrayList<String>();

    public synchronized void log(String message) {
        lines.add(message);
    }

    public synchronized void logError(String message) {
        lines.add("ERROR " + message);
    }
}
