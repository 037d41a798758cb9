/* Stand-in for the Adjust attribution SDK's event (the Adjust service can't be had here). */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
