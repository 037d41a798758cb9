package com.velvozo.mobile.utils;

public final class GmsHolder {
    private static com.google.android.gms.d.g instance;

    /**
     * The stored instance is never read inside this class.
     */
    public static void setInstance(com.google.android.gms.d.g instance) {
        GmsHolder.instance = instance;
    }
}
