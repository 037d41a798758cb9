package com.velvozo.mobile.fragments;

/**
 * After a login, selects again the marker whose selection asked for it.
 */
class LoginResultRunnable implements Runnable {
    final MapFragment owner;

    LoginResultRunnable(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null when no marker was selected before the login. Then nothing is opened.
        if (owner.selectedMarker != null) {
            owner.onBookClick(owner.selectedMarker);
        }
    }
}
