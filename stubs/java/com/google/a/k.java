package com.google.a;

import com.google.gson.Gson;

/**
 * The obfuscated name the SDK calls for Gson (com.google.code.gson:gson); hands on to the real
 * Gson, which is final and so cannot be extended.
 */
public class k {
    private final Gson gson = new Gson();

    /** Gson.toJson(Object). */
    public String a(Object src) {
        return gson.toJson(src);
    }
}
