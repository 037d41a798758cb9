package com.velvozo.mobile.fragments;

/**
 * Runs after the map view's first layout: applies the car or booking passed in.
 */
class ViewReadyRunnable implements Runnable {
    final MapFragment owner;

    ViewReadyRunnable(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Without a map the arguments are not applied by this run.
        if (owner.googleMap != null) {
            owner.setupFromArguments();
        }
    }
}
