package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Response;

/** Volley's Response under the obfuscated name; it carries the real Response that Volley delivers. */
public class v<T> {
    final Response<T> response;

    private v(Response<T> response) {
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    public static <T> v<T> a(Object result, Cache.Entry cacheEntry) {
        return new v<>(Response.success((T) result, cacheEntry));
    }

    public static <T> v<T> a(ac error) {
        return new v<>(Response.<T>error(error));
    }
}
