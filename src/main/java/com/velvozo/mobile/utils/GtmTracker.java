/*
 * Builds flat key maps and pushes them to the tag manager's data layer for the application
 * context. The event methods share the map built by event and differ only in the label text or an
 * extra eventValue. The screen methods push openScreen, optionally with screenValue, and
 * trackTiming pushes a timing entry. Enum constant names, not display text, become the pushed
 * values, and nothing is kept between calls.
 */
package com.velvozo.mobile.utils;

import com.google.android.gms.tagmanager.TagManager;
import com.velvozo.mobile.VelvoZoApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Pushes screens, events and timings to the tag manager's data layer.
 */
public final class GtmTracker {

    public static void trackEvent(ScreenName screen, EventCategory category, EventAction action, EventLabel label) {
        push(event(screen, category, action, label.name()));
    }

    public static void trackEventValue(ScreenName screen, EventCategory category, EventAction action, EventLabel label, long value) {
        Map<String, Object> values = event(screen, category, action, label.name());
        // Added after the shared map is built, so eventValue appears only in events sent through
        // this method.
        values.put("eventValue", value);
        push(values);
    }

    /**
     * Takes a free-text label for cases that no EventLabel constant covers.
     */
    public static void trackEventText(ScreenName screen, EventCategory category, EventAction action, String text) {
        push(event(screen, category, action, text));
    }

    public static void trackScreen(ScreenName screen) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "openScreen");
        values.put("screenName", screen.name());
        push(values);
    }

    public static void trackScreenValue(ScreenName screen, int value) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "openScreen");
        values.put("screenName", screen.name());
        values.put("screenValue", value);
        push(values);
    }

    public static void trackTiming(AnalyticsKey category, AnalyticsKey name, long millis) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "timing");
        values.put("timingCategory", category.name());
        values.put("timingVar", name.name());
        values.put("timingValue", millis);
        push(values);
    }

    private static Map<String, Object> event(ScreenName screen, EventCategory category, EventAction action, String label) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "trackEvent");
        values.put("screenName", screen.name());
        values.put("eventCategory", category.name());
        values.put("eventAction", action.name());
        values.put("eventLabel", label);
        return values;
    }

    private static void push(Map<String, Object> values) {
        // Looks up the TagManager instance on every push, so this class holds no state of its own.
        TagManager.getInstance(VelvoZoApplication.getAppContext()).getDataLayer().push(values);
    }
}
