package com.optimizely;

/**
 * Version of this SDK, sent with metrics and used to key the cached data file.
 */
public class SdkVersion {
    /**
     * This is a fixed literal, so every caller sees the same value.
     */
    public static String getVersion() {
        return "1.0.0";
    }
}
