// Stand-in for Google Cloud Messaging (a push service, not rebuilt): register() hands out one
// registration id per sender, kept in the app's preferences; getMessageType() reads a received
// intent as GCM does; send() keeps the upstream messages in a list.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    protected final Context context;

    protected GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = "registration_id:" + String.join(",", senderIds);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        // Any intent reads as a message, unlike GCM, which gives null for foreign ones.
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /** Upstream messages (send) have nowhere to go here: they are kept, in order. */
    public static final java.util.List<android.os.Bundle> sent = new java.util.ArrayList<>();

    public void send(String to, String msgId, android.os.Bundle data) throws IOException {
        android.os.Bundle message = new android.os.Bundle(data);
        message.putString("to", to);
        message.putString("message_id", msgId);
        sent.add(message);
    }
}
