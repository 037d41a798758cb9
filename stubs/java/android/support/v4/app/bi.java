// Support-v4 NotificationCompat.Builder under the obfuscated name the app calls; hands on to the real class.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class bi extends NotificationCompat.Builder {
    public bi(Context context) {
        super(context);
    }

    /** setSmallIcon */
    public bi a(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public bi a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText */
    public bi b(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setStyle */
    public bi a(NotificationCompat.Style style) {
        setStyle(style);
        return this;
    }

    /** setContentIntent */
    public bi a(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    /** build() */
    public Notification a() {
        return build();
    }
}
