/*
 * Lists the event kinds that goals are matched against; toString returns each constant's own name,
 * which is compared with a goal's type string.
 */
package com.optimizely.events;

public enum EventType {
    /** Custom events */
    CUSTOM_EVENT("CUSTOM_EVENT"),

    /** Tap events */
    MOBILE_TAP("MOBILE_TAP"),

    /** View events */
    MOBILE_VIEW("MOBILE_VIEW"),

    REVENUE("REVENUE"),

    MOBILE_SESSION("MOBILE_SESSION");

    private final String typeName;

    EventType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
