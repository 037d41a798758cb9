package com.velvozo.mobile.fragments;

import android.os.CountDownTimer;

/**
 * One-shot: once the location client has had time to connect, places the user (home address or
 * device location).
 */
class DelayTimer extends CountDownTimer {
    /**
     * Read when the countdown ends, not when it starts.
     */
    final MapFragment owner;

    DelayTimer(MapFragment owner, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.owner = owner;
    }

    /**
     * Only the end of the delay matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // All three must hold: still attached, the map exists, and no user location is known yet.
        // Otherwise a position found meanwhile would be overridden.
        if (owner.isAdded() && owner.googleMap != null && owner.userLocation == null) {
            owner.updateFromLocation();
        }
    }
}
