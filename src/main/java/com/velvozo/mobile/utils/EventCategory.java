package com.velvozo.mobile.utils;

/** Categories of tracked events. */
public enum EventCategory {
    /**
     * Sent as name(), so renaming a constant changes the tracked category.
     */
    appEvent,
    ccOverlay,
    feedbackAlert,
    modalView,
    popUp,
    uiAction
}
