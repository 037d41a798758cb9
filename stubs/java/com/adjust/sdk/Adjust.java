/*
 * Stand-in for the Adjust attribution SDK (the Adjust service can't be had here): it records the
 * tokens of the events it is given, once started, and sends them nowhere.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<String> trackedEvents = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event.eventToken);
        }
    }

    public static List<String> getTrackedEvents() {
        return trackedEvents;
    }
}
