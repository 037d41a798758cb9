/*
 * Runs on the dispatch handler once the session timeout elapses and records the session end.
 */
package com.optimizely.events;

class SessionTimeoutRunnable implements Runnable {

    final EventsManager manager;

    SessionTimeoutRunnable(EventsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.trackSessionEnd();
    }

}
