package com.velvozo.mobile.utils;

/** Timing categories and names. */
public enum AnalyticsKey {
    /**
     * Sent as name(), so renaming a constant changes the reported timing category or variable.
     */
    categoryDRPdf,
    categoryMap,
    onLoad
}
