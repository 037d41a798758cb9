// WeekView 1.2.6's EventClickListener under the obfuscated name the app implements.
package com.alamkanak.weekview;

import android.graphics.RectF;

public interface f extends WeekView.EventClickListener {
    /** onEventClick */
    void a(j event, RectF eventRect);

    @Override
    default void onEventClick(WeekViewEvent event, RectF eventRect) {
        a((j) event, eventRect);
    }
}
