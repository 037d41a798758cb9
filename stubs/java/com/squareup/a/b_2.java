package com.squareup.a;

import com.squareup.otto.Bus;

/** Otto's Bus under the obfuscated name: {@code c} posts, {@code a} registers, {@code b} unregisters. */
public class b_2 extends Bus {
    public void c(Object event) {
        post(event);
    }

    public void a(Object object) {
        register(object);
    }

    public void b(Object object) {
        unregister(object);
    }
}
