/*
 * Holds one process-wide Otto Bus; getBus and getInstance return that same instance.
 */
package com.velvozo.mobile.utils;

public final class BusHolder {
    private static final com.squareup.otto.Bus bus = new com.squareup.otto.Bus();

    public static com.squareup.otto.Bus getBus() {
        return bus;
    }

    public static com.squareup.otto.Bus getInstance() {
        return bus;
    }
}
