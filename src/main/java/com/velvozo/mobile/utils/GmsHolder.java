/*
 * Keeps a Tag Manager ContainerHolder in a static field; each setInstance call replaces the
 * previous one.
 */
package com.velvozo.mobile.utils;

public final class GmsHolder {
    private static com.google.android.gms.tagmanager.ContainerHolder instance;

    public static void setInstance(com.google.android.gms.tagmanager.ContainerHolder instance) {
        GmsHolder.instance = instance;
    }
}
