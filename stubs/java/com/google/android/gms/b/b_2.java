// Stand-in for Google Cloud Messaging under the obfuscated name the app calls (see GoogleCloudMessaging).
package com.google.android.gms.b;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class b_2 extends GoogleCloudMessaging {
    private b_2(Context context) {
        super(context);
    }

    /** getInstance(Context) */
    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** register(senderIds) */
    public String a(String... senderIds) throws IOException {
        return register(senderIds);
    }

    /** Upstream messages (send) have nowhere to go here: they are kept, in order. */
    public static final java.util.List<android.os.Bundle> sent = new java.util.ArrayList<>();

    /** send(to, msgId, data) */
    public void a(String to, String msgId, android.os.Bundle data) throws IOException {
        android.os.Bundle message = new android.os.Bundle(data);
        message.putString("to", to);
        message.putString("message_id", msgId);
        sent.add(message);
    }
}
