package com.velvozo.mobile.fragments;

import android.os.CountDownTimer;

/**
 * A repeating countdown that reloads bookings each time it finishes and stores the next half-hour
 * delay in result[0].
 */
class CountdownPoller extends CountDownTimer {
    final BookingsFragment source;
    final long[] result;

    CountdownPoller(BookingsFragment fragment, long millisInFuture, long countDownInterval, long[] result) {
        super(millisInFuture, countDownInterval);
        this.source = fragment;
        this.result = result;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.source.loadBookings();
        // The shared array lets the creator read the latest computed delay.
        this.result[0] = this.source.computeMillisToHalfHour();
        // The next countdown runs to the next full or half hour.
        this.source.poller = new CountdownPoller(this.source, this.result[0], this.result[0], this.result);
        this.source.poller.start();
    }
}
