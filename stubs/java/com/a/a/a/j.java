package com.a.a.a;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/** Volley's HttpHeaderParser under the obfuscated name. */
public class j {
    public static Cache.Entry a(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
