/*
 * Handles GCM intents on the IntentService worker thread, where the message type picks a branch. A
 * data message is first parsed into the shared PushNotification singleton, and each branch then
 * calls showNotification with a text. showNotification always reads its title from that singleton,
 * so the error and deleted branches show whatever title the last data message left there. Every
 * notification is posted under id 1, so a new one replaces the previous one.
 */
package com.velvozo.mobile.utils;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.PushNotification;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles incoming GCM messages and shows them as notifications.
 */
public class GcmIntentService extends IntentService {


    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }


    /**
     * Runs on the IntentService worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Intents with no extras, or an empty bundle, skip all parsing and notifying but still
        // reach the release call below.
        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                PushNotification.getInstance().loadFromBundle(extras);
                Log.d("GCM_INTENT_SERVICE", PushNotification.getInstance().getTitle() + " " +
                                PushNotification.getInstance().getMessage() + " " +
                                PushNotification.getInstance().getType() + " " +
                                PushNotification.getInstance().getLat() + " " +
                                PushNotification.getInstance().getLon() + " " +
                                PushNotification.getInstance().getLeaseId()
                );
                // The message text comes from the parsed singleton, not from the raw extras.
                showNotification(PushNotification.getInstance().getMessage());
                Log.i("GCM_INTENT_SERVICE", "Received: " + extras.toString());
            }
        }
        // Reached for every intent whatever its type, so GcmBroadcastReceiver.releaseWakeLock is
        // called once per handled intent that does not throw.
        GcmBroadcastReceiver.releaseWakeLock(intent);
    }

    // Shows the current push notification; nothing is posted when it has no title.
    private void showNotification(String msg) {
        notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens MainActivity; request code 0 and flags 0 are reused on
        // every call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        // An empty title or message is replaced by the default push notification strings, so the
        // big text and the collapsed text always match.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(PushNotification.getInstance().getTitle().equals("") ? VelvoZoApplication.getGlobalContext().getString(R.string.push_notification_title_default) : PushNotification.getInstance().getTitle())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg.equals("") ? VelvoZoApplication.getGlobalContext().getString(R.string.push_notification_content_default) : msg))
                        .setContentText((msg.equals("") ? VelvoZoApplication.getGlobalContext().getString(R.string.push_notification_content_default) : msg));

        mBuilder.setContentIntent(contentIntent);
        if (!PushNotification.getInstance().getTitle().equals(""))
            notificationManager.notify(1, mBuilder.build());
    }

}
