package com.a.a;

import com.android.volley.VolleyLog;

/** Volley's VolleyLog under the obfuscated name. */
public class ad {
    public static void b(String format, Object... args) {
        VolleyLog.d(format, args);
    }

    public static void d(String format, Object... args) {
        VolleyLog.wtf(format, args);
    }
}
