/*
 * Stand-in for the Parse push backend's initialisation (Parse.initialize): the service can't be
 * had here, so it keeps the application id it is given and talks to no server.
 */
package com.parse;

import android.content.Context;

public class Parse {
    static String applicationId;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
    }
}
