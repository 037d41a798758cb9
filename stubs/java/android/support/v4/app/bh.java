// Support-v4 NotificationCompat.BigTextStyle under the obfuscated name the app calls.
package android.support.v4.app;

public class bh extends NotificationCompat.BigTextStyle {
    /** bigText */
    public bh a(CharSequence text) {
        bigText(text);
        return this;
    }
}
