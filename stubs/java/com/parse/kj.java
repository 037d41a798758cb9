/*
 * Stand-in for the Parse push backend's channel subscription (obfuscated name of
 * ParsePush.subscribeInBackground): keeps the channel and reports the result to the callback.
 */
package com.parse;

import java.util.LinkedHashSet;
import java.util.Set;

public class kj {
    static final Set<String> channels = new LinkedHashSet<>();

    public static void a(String channel, SaveCallback callback) {
        if (ej.applicationId == null) {
            callback.done(new ParseException("Parse is not initialized"));
            return;
        }
        channels.add(channel);
        callback.done(null);
    }
}
