/*
 * Receives either an integer error code or the downloaded content of type T.
 */
package com.optimizely.network;

public interface DownloadCallback<T> {
    void onError(int errorCode);
    void onSuccess(T content);
}
