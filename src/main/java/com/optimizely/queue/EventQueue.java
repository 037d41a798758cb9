package com.optimizely.queue;

import com.optimizely.Optimizely;
import com.squareup.okhttp.OkHttpClient;

/** Events shown to the editor, with their own HTTP client (edit-mode issue). */
public class EventQueue {
    final Optimizely optimizely;
    final OkHttpClient httpClient;

    public EventQueue(Optimizely optimizely, OkHttpClient httpClient) {
        this.optimizely = optimizely;
        this.httpClient = httpClient;
    }
}
