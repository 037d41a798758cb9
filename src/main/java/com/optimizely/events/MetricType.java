/*
 * Names the metrics that can be queued. toString returns a fixed label rather than the constant
 * name, so StartFailed is stored as "StartTimedOut" and LockConflict as "ExperimentLockConflict".
 */
package com.optimizely.events;

public enum MetricType {
    StartFailed("StartTimedOut"),

    StartSuccess("StartSuccess"),

    VisitorEvent("VisitorEvent"),

    ExperimentActivated("ExperimentActivated"),

    WaitForDataFile("WaitForDataFile"),

    ErrorOccurred("ErrorOccurred"),

    LockConflict("ExperimentLockConflict");

    private final String label;

    private MetricType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
