package com.a.a;

import com.android.volley.DefaultRetryPolicy;

/** Volley's DefaultRetryPolicy under the obfuscated name. */
public class f extends DefaultRetryPolicy {
    public f(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
