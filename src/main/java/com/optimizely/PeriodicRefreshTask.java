/*
 * Work posted by scheduleDebouncedRefresh. It flushes tracked metrics and runs queued tasks. In
 * NORMAL mode it also sends pending events and, when the periodic timer is off but keepAlive is
 * set, forces an experiment refresh.
 */
package com.optimizely;

class PeriodicRefreshTask implements Runnable {
    final Optimizely optimizely;

    PeriodicRefreshTask(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void run() {
        if (optimizely.eventTracker != null) {
            optimizely.eventTracker.flush();
        }
        if (optimizely.taskHolder != null) {
            optimizely.taskHolder.execute();
        }
        if ( Optimizely.onTimeout() == Mode.NORMAL ) {
            if (optimizely.dataManager != null) {
                optimizely.dataManager.sendPendingEvents();
            }

            if (!optimizely.timerActive && optimizely.keepAlive) {
                Optimizely.forceRefresh();
            }
        }
    }
}
