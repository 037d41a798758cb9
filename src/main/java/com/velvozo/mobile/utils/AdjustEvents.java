package com.velvozo.mobile.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Provides simplified access to event logging.
 */
public final class AdjustEvents {
    /**
     * Logs provided event to the Adjust.
     *
     * @param eventToken Token, which identifies event to be logged.
     */
    public static void trackEvent(String eventToken) {
        // The token is passed to Adjust as is.
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }
}
