package com.velvozo.mobile.utils;

public final class BusHolder {
    /**
     * A single bus shared across the whole process. Posting and registering must use this
     * instance.
     */
    private static final com.squareup.a.b_2 bus = new com.squareup.a.b_2();

    public static com.squareup.a.b_2 getBus() {
        return bus;
    }

    public static com.squareup.a.b_2 getInstance() {
        return bus;
    }
}
