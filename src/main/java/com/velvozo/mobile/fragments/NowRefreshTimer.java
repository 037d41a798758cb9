/*
 * A one-second countdown that restarts itself whenever it finishes. Each time, it refreshes the
 * owner's current time, and it resets the defaults if the start time has fallen behind the current
 * half hour.
 */
package com.velvozo.mobile.fragments;

import android.os.CountDownTimer;

class NowRefreshTimer extends CountDownTimer {
    final TimeSelectionFragment owner;

    NowRefreshTimer(TimeSelectionFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.owner.updateNow();
        // For example, a start of 14:00 with the time now at 14:25 is behind the rounded 14:30, so
        // initDefaults moves both fields forward.
        if (this.owner.fromSelection.getTime().toMillis(false) < this.owner.roundToHalfHour(this.owner.now).toMillis(false)) {
            this.owner.initDefaults();
        }
        // Calling start() again makes it repeat until cancelTimer stops it.
        start();
    }
}
