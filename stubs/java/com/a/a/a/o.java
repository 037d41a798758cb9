package com.a.a.a;

import android.content.Context;

import com.a.a.s;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

/** Volley's toolbox.Volley under the obfuscated name: a started queue over the given stack. */
public class o {
    public static s a(Context context, HttpStack stack) {
        s queue = new s(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
