package com.velvozo.mobile.fragments;

import android.os.CountDownTimer;

/**
 * A repeating countdown that reloads bookings each time it finishes and stores the next half-hour
 * delay in nextDelay[0].
 */
class CountdownPoller extends CountDownTimer {
    final BookingsFragment fragment;
    final long[] nextDelay;

    CountdownPoller(BookingsFragment fragment, long millisInFuture, long countDownInterval, long[] nextDelay) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.nextDelay = nextDelay;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.fragment.loadBookings();
        // The shared array lets the creator read the latest computed delay.
        this.nextDelay[0] = this.fragment.computeMillisToHalfHour();
        // The next countdown runs to the next full or half hour.
        this.fragment.poller = new CountdownPoller(this.fragment, this.nextDelay[0], this.nextDelay[0], this.nextDelay);
        this.fragment.poller.start();
    }
}
