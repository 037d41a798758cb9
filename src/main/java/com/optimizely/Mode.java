/*
 * Run modes of the SDK. toString gives the label printed in the startup log, for example "Normal".
 */
package com.optimizely;

public enum Mode {
    NORMAL("Normal"),
    EDIT("Edit"),
    PREVIEW("Preview");

    private final String label;

    Mode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
