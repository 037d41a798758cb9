package com.google.a;

import com.google.gson.JsonElement;

/**
 * The obfuscated name the SDK uses for an already built Gson JSON tree (a JsonElement of
 * com.google.code.gson:gson). It wraps a tree built with the plain Gson names, so that a tree such
 * as ScreenshotCapture's view capture can be handed to the editor socket; toString() is its JSON.
 */
public class z extends JsonElement {
    private final JsonElement tree;

    public z(JsonElement tree) {
        this.tree = tree;
    }

    @Override
    public JsonElement deepCopy() {
        return new z(tree.deepCopy());
    }

    @Override
    public String toString() {
        return tree.toString();
    }
}
