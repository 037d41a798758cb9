package com.velvozo.mobile.fragments;

/**
 * Loads the cars for the map's mode.
 */
class LoadCarsRunnable implements Runnable {
    /**
     * Holds only the fragment. The mode is read when the task runs.
     */
    final MapFragment owner;

    LoadCarsRunnable(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unlike DelayTimer, this does not check that the fragment is still added.
        owner.loadCarsForMode();
    }
}
