/*
 * Stand-in for the Parse push backend's initialisation (obfuscated name of Parse.initialize):
 * the service can't be had here, so it keeps the keys it is given and talks to no server.
 */
package com.parse;

import android.content.Context;

public class ej {
    static String applicationId;

    public static void a(Context context, String applicationId, String clientKey) {
        ej.applicationId = applicationId;
    }
}
