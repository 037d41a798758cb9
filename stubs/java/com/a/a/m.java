package com.a.a;

import com.android.volley.NetworkResponse;

/** Volley's NetworkResponse under the obfuscated name: {@code a} is the status code, {@code b} the body. */
public class m extends NetworkResponse {
    public final int a;
    public final byte[] b;

    public m(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        a = statusCode;
        b = data;
    }
}
