// WeekView 1.2.6's WeekViewEvent under the obfuscated name the app calls.
package com.alamkanak.weekview;

import java.util.Calendar;

public class j extends WeekViewEvent {
    public j(long id, String name, Calendar startTime, Calendar endTime) {
        super(id, name, startTime, endTime);
    }

    /** getStartTime() */
    public Calendar a() {
        return getStartTime();
    }

    /** getEndTime() */
    public Calendar b() {
        return getEndTime();
    }

    /** setColor(int) */
    public void a(int color) {
        setColor(color);
    }
}
