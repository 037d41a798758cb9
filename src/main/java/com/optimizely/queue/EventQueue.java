package com.optimizely.queue;

import android.util.Pair;

import com.optimizely.Optimizely;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

/** The goal events waiting to be sent, as the editor shows them; it has its own HTTP client. */
public class EventQueue {
    final Optimizely optimizely;
    final OkHttpClient httpClient;

    public EventQueue(Optimizely optimizely, OkHttpClient httpClient) {
        this.optimizely = optimizely;
        this.httpClient = httpClient;
    }

    /** The stored events' JSON, oldest first. */
    public List<String> pendingEvents() {
        List<String> events = new ArrayList<String>();
        ArrayList<Pair<Long, String>> rows = optimizely.getDataManager().loadPendingEvents().get();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            events.add(rows.get(i).second);
        }
        return events;
    }
}
