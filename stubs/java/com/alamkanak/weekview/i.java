// WeekView 1.2.6's MonthLoader.MonthChangeListener under the obfuscated name the app implements.
package com.alamkanak.weekview;

import java.util.List;

public interface i extends MonthLoader.MonthChangeListener {
    /** onMonthChange(newYear, newMonth) */
    List<j> a(int newYear, int newMonth);

    @Override
    default List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        return a(newYear, newMonth);
    }
}
