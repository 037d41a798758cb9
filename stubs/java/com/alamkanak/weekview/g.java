// WeekView 1.2.6's EventLongPressListener under the obfuscated name the app implements.
package com.alamkanak.weekview;

import android.graphics.RectF;

public interface g extends WeekView.EventLongPressListener {
    /** onEventLongPress */
    void b(j event, RectF eventRect);

    @Override
    default void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        b((j) event, eventRect);
    }
}
