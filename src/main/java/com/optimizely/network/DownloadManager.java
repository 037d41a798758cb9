package com.optimizely.network;

import android.util.Pair;

import com.optimizely.Optimizely;
import com.optimizely.utils.ThreadPools;
import com.squareup.okhttp.OkHttpClient;

/**
 * Runs one FileDownloadTask at a time over the SDK's HTTP client; the download itself is
 * FileDownloader's.
 */
public class DownloadManager {
    /**
     * Ten seconds per download.
     */
    private static final int TIMEOUT_MS = 10000;

    final Optimizely optimizely;
    OkHttpClient httpClient;
    /**
     * Non-null while a download runs; another download starts only once this is null again.
     */
    FileDownloadTask currentTask;

    public DownloadManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    Pair<String, Integer> download(String url, int timeoutMs, OkHttpClient client) {
        return new FileDownloader<String>(optimizely, timeoutMs, FileDownloader.STRING_CONVERTER).download(client, url);
    }

    /** Skipped while a download is still running. */
    public void download(String url, DownloadCallback<String> callback) {
        if (currentTask != null) {
            return;
        }
        // Taken anew for each download, so the task uses the SDK's current client.
        httpClient = optimizely.getHttpClient();
        currentTask = new FileDownloadTask(this, callback, TIMEOUT_MS);
        currentTask.executeOnExecutor(ThreadPools.getExecutor(), url);
    }
}
