/*
 * Runnable that downloads the data file again without a callback. While the timer is active it
 * reposts itself on timerHandler every refreshIntervalMs. Outside NORMAL mode it does nothing,
 * which also ends the repost chain.
 */
package com.optimizely;

class DataFileRefreshTask implements Runnable {
    final Optimizely optimizely;

    DataFileRefreshTask(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void run() {
        if ( Optimizely.onTimeout() == Mode.NORMAL ) {
            optimizely.log(
                    false,
                    "Optimizely Network Timer",
                    "Downloading data file from CDN"
            );
            optimizely.getExperimentManager().download(null, false);

            if (optimizely.isTimerActive()) {
                // Clearing every pending post on the handler first leaves exactly one queued copy
                // of this task after the repost.
                optimizely.timerHandler.removeCallbacksAndMessages(null);
                optimizely.timerHandler.postDelayed(this, optimizely.refreshIntervalMs);
            }
        }
    }
}
