package com.a.a;

/** Volley's Request.Priority under the obfuscated name. */
public enum r {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
