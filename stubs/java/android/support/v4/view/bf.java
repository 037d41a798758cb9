// Support-v4 MotionEventCompat under the obfuscated name the app calls.
package android.support.v4.view;

import android.view.MotionEvent;

public class bf {
    /** getActionMasked */
    public static int a(MotionEvent event) {
        return MotionEventCompat.getActionMasked(event);
    }
}
