package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/** Volley's RequestQueue under the obfuscated name: {@code a(p)} adds, {@code a(Object)} cancels by tag. */
public class s extends RequestQueue {
    public s(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> p<T> a(p<T> request) {
        add(request);
        return request;
    }

    public void a(Object tag) {
        cancelAll(tag);
    }
}
