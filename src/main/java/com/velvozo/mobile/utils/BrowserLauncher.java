/*
 * Static helpers for ACTION_VIEW intents. openUrl starts one for a URL and shows a toast when no
 * app can handle it. getAppStoreIntent only builds the market link for this app's package; the
 * caller must start it.
 */
package com.velvozo.mobile.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velvozo.mobile.R;

/**
 * Opens web pages and the app's store page in other apps.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_browser_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static Intent getAppStoreIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
