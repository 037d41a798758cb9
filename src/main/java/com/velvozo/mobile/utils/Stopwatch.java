/*
 * Wall-clock millisecond timer: getElapsed returns stop time minus start time, each 0 until its
 * method is called.
 */
package com.velvozo.mobile.utils;

public class Stopwatch {
    private long startTime;
    private long endTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        endTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        return endTime - startTime;
    }
}
