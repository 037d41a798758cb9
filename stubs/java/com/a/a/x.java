package com.a.a;

/** Volley's Response.Listener under the obfuscated name: {@code a} is onResponse. */
public interface x<T> {
    void a(T response);
}
