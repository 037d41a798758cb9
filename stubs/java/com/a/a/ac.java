package com.a.a;

import com.android.volley.VolleyError;

/** Volley's VolleyError under the obfuscated name the app uses; field {@code a} is the network response. */
public class ac extends VolleyError {
    public final m a;

    public ac() {
        a = null;
    }

    public ac(String message) {
        super(message);
        a = null;
    }

    /** The app's view of an error that Volley raised under its own type. */
    public ac(VolleyError error) {
        super(error.networkResponse);
        a = error.networkResponse == null ? null : new m(error.networkResponse);
        initCause(error);
    }
}
