package com.velvozo.mobile.widgets;

import android.text.format.Time;

/**
 * Receives the picker's changes; mode 0 is the start time, 1 the end time.
 */
public interface DateTimeListener {
    void onTimeChanged(Time time, int mode);

    void onTimeConfirmed(Time time, int mode);

    void onReset();

    void onDismissed(int mode);

    boolean onFromSelected();

    boolean onToSelected();

    /**
     * Bounds are on-screen coordinates of the popup content: right is left plus width, bottom is
     * top plus height.
     */
    void onLayoutChanged(int left, int top, int right, int bottom);
}
