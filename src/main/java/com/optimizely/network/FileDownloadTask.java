/*
 * Runs one download off the main thread. doInBackground takes the first URL parameter and asks the
 * owning DownloadManager to fetch it with the task's timeout and the owner's client. It then
 * reports content or an error code to the listener while still on the background thread.
 * onPostExecute runs afterwards on the main thread and clears the owner's currentTask reference.
 */
package com.optimizely.network;

import android.os.AsyncTask;
import android.util.Pair;

// Utility task for asynchronously downloading files
class FileDownloadTask extends AsyncTask<String, Void, String> {

    final DownloadManager owner;
    final DownloadCallback<String> listener;
    final int timeout;

    public FileDownloadTask(DownloadManager owner, DownloadCallback listener, int timeout){
        this.owner = owner;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    protected String doInBackground(String... params) {
        final String url = params[0];
        // A null URL is reported with 3587, the same code FileDownloader returns for an
        // unsuccessful HTTP status, and no request is made.
        if (url == null) {
            listener.onError(3587);
            return null;
        } else {
            Pair<String, Integer> downloadResult = owner.download(url, timeout, owner.httpClient);
            final String content = downloadResult.first;
            // Null content signals failure, and the pair's second element then holds the error
            // code; on success the listener gets the content and the code is ignored.
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onError(downloadResult.second);
            }
            return content;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        this.owner.currentTask = null;
    }
}
