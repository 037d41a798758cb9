package com.google.a;

import com.google.gson.JsonElement;

/**
 * The obfuscated name the SDK uses for an already built Gson JSON tree (a JsonElement of
 * com.google.code.gson:gson); only used as a parameter type.
 */
public abstract class z extends JsonElement {
}
