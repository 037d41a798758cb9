package com.optimizely.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device, network and URL helpers shared by the SDK.
 */
public class StringUtils {

    /**
     * The setting that points the SDK's hosts elsewhere: when the system property
     * "optimizely.endpoint" is set (for example http://127.0.0.1:8080), a URL
     * https://host/path becomes {endpoint}/host/path. Unset, URLs are left as they are.
     */
    public static String resolveUrl(String url) {
        String endpoint = System.getProperty("optimizely.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            return url;
        }
        return endpoint + "/" + url.substring(url.indexOf("://") + 3);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when there is no context or no network to send through, so nothing is to be dispatched.
     */
    public static boolean isOffline(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * The editor's socket. The system property "optimizely.editor" (for example
     * ws://127.0.0.1:8081/socket) points it elsewhere.
     */
    public static String getSocketUrl() {
        return System.getProperty("optimizely.editor", "wss://editor.optimizely.com/socket");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBundleIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Installed from an app store, and not a debuggable build.
     */
    public static boolean isAppStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static Rect getDisplayRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** Screenshots and frames are sent in density-independent pixels. */
    public static float getDisplayScale(Context context) {
        return 1f / context.getResources().getDisplayMetrics().density;
    }
}
