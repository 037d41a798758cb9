package com.velvozo.mobile.fragments;

import android.text.format.Time;

/**
 * Applies a time window chosen in the calendar and loads the cars for it.
 */
class TimesUpdateRunnable implements Runnable {
    final MapFragment owner;
    /**
     * The Time objects are kept as passed in, so later changes to them show up in the fragment.
     */
    final Time start;
    final Time end;

    TimesUpdateRunnable(MapFragment owner, Time start, Time end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        // The window is stored before the selections and the load, so loadCarsForMode sees the new
        // times.
        owner.startTime = start;
        owner.endTime = end;
        owner.timeFragment.fromSelection.setTime(start);
        owner.timeFragment.toSelection.setTime(end);
        owner.loadCarsForMode();
    }
}
