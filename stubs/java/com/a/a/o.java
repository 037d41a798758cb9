package com.a.a;

/** Volley's ParseError under the obfuscated name. */
public class o extends ac {
    public o(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
