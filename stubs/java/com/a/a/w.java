package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Volley's Response.ErrorListener under the obfuscated name: {@code a} is onErrorResponse. */
public interface w extends Response.ErrorListener {
    void a(ac error);

    @Override
    default void onErrorResponse(VolleyError error) {
        a(error instanceof ac ? (ac) error : new ac(error));
    }
}
