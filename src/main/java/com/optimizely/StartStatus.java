/*
 * Lifecycle of start: NOT_STARTED, STARTING during download, STARTED after success.
 */
package com.optimizely;

public enum StartStatus {
    NOT_STARTED,
    STARTING,
    STARTED,
}
