/*
 * Reports the data-file download started by startInternal back to Optimizely. Success records the
 * wait as a metric and completes the start, while an error completes it with a result that depends
 * on whether a cached data file was already loaded.
 */
package com.optimizely;

import com.optimizely.events.MetricType;
import com.optimizely.network.DownloadCallback;

class DataFileCallback implements DownloadCallback<String> {
    final Optimizely optimizely;
    final Long startTime;
    final boolean cachedDataFileInUse;

    DataFileCallback(Optimizely optimizely, Long startTime, boolean cachedDataFileInUse) {
        this.optimizely = optimizely;
        this.startTime = startTime;
        this.cachedDataFileInUse = cachedDataFileInUse;
    }

    @Override
    public void onSuccess(String content) {
        // startTime is taken just before download is called, so this is the milliseconds spent
        // waiting for the data file.
        long duration = System.currentTimeMillis() - startTime;
        optimizely.getEventTracker().sendTimedMetric(MetricType.WaitForDataFile, duration);
        optimizely.onStartComplete(true);
    }

    @Override
    public void onError(int errorCode) {
        // A cached data file in use still makes the start successful, unless the error code is 3585.
        optimizely.onStartComplete(cachedDataFileInUse && errorCode != 3585);
    }
}
