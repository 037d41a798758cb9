/*
 * Shows short toasts through one lazily created instance, using the application's global context
 * so callers need no activity or view.
 */
package com.velvozo.mobile.widgets;

import android.widget.Toast;

import com.velvozo.mobile.VelvoZoApplication;

/**
 * App-wide toasts, shown with the application context.
 */
public final class Toaster {
    private static Toaster instance;

    public static Toaster getInstance() {
        if (instance == null) {
            instance = new Toaster();
        }
        return instance;
    }

    public void show(String message) {
        Toast.makeText(VelvoZoApplication.getGlobalContext(), message, Toast.LENGTH_SHORT).show();
    }
}
