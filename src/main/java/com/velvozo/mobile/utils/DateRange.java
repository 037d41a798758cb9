package com.velvozo.mobile.utils;

import android.text.format.DateUtils;
import android.text.format.Time;

public class DateRange {
    public DateRange() {
        start = new Time();
        end = new Time();
    }

    public Time start;
    public Time end;

    /**
     * Counts both end days. For example, the 3rd to the 5th of the same month gives 2 full days +
     * 1 = 3.
     */
    public long getDayCount() {
        Time startDay = new Time();
        Time endDay = new Time();
        // Time is cleared to midnight on each date, so the time of day does not change the count;
        // the days are rounded, as a day over a clock change has 23 or 25 hours.
        startDay.set(0, 0, 0, start.monthDay, start.month, start.year);
        endDay.set(0, 0, 0, end.monthDay, end.month, end.year);
        return Math.round((endDay.toMillis(false) - startDay.toMillis(false)) / (double) DateUtils.DAY_IN_MILLIS) + 1;
    }

    public boolean contains(Time day) {
        // Compares exact times, so a day after end's time of day on the same date falls outside
        // the range.
        return day.toMillis(false) >= start.toMillis(false) && day.toMillis(false) <= end.toMillis(false);
    }
}
