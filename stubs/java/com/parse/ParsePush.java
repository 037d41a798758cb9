/*
 * Stand-in for the Parse push backend's channel subscription (ParsePush.subscribeInBackground):
 * keeps the channel and reports the result to the callback.
 */
package com.parse;

import java.util.LinkedHashSet;
import java.util.Set;

public class ParsePush {
    static final Set<String> channels = new LinkedHashSet<>();

    public static void subscribeInBackground(String channel, SaveCallback callback) {
        if (Parse.applicationId == null) {
            callback.done(new ParseException("Parse is not initialized"));
            return;
        }
        channels.add(channel);
        callback.done(null);
    }
}
