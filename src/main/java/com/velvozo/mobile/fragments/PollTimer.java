package com.velvozo.mobile.fragments;

import android.os.CountDownTimer;

/**
 * While the details panel is open, keeps its scroll view unlocked (it locks itself at the top);
 * restarts itself until cancelled.
 */
class PollTimer extends CountDownTimer {
    final MapFragment owner;

    PollTimer(MapFragment owner, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * The countdown's end is the poll step. Ticks do nothing.
     */
    @Override
    public void onFinish() {
        // Polling stops for good once the details are closed or the bottom fragment is gone.
        if (owner.inCarDetails && owner.bottomFragment != null) {
            owner.bottomFragment.setScrollable(true);
            // Restarting from onFinish repeats the countdown until it is cancelled or the check
            // above fails.
            start();
        }
    }
}
