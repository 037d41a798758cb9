/*
 * Application object that sets up the SDKs and holds process-wide state. onCreate initializes
 * push, Adjust and Calligraphy fonts, then publishes the static instance, loads two first-run
 * flags from SharedPreferences and stores the application context. Network code shares one lazily
 * created Volley queue and tags each request, so activities can cancel theirs in onPause with the
 * same tag. Flag setters change only memory until saveFlags writes the values back.
 */
package com.velvozo.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.velvozo.mobile.network.CustomHttpStack;
import com.parse.Parse;
import com.parse.ParsePush;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * VelvoZo global application class
 *
 */
public class VelvoZoApplication extends Application {
    /**
     * Stays null until onCreate assigns it.
     */
    private static VelvoZoApplication instance = null;
    private static Context appContext;

    private boolean firstUsageFlag;
    private boolean firstLoginFlag;

    private RequestQueue requestQueue = null;

    public static Context getAppContext() {

        return appContext;
    }

    /**
     * Returns null if called before onCreate has set the instance.
     */
    public static synchronized VelvoZoApplication getInstance() {
        return instance;
    }

    public static Context getGlobalContext() {
        return VelvoZoApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Parse initialization
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        // Subscribes in the background; ParseSetupCallback receives the outcome.
        ParsePush.subscribeInBackground("", new ParseSetupCallback(this));

        // Adjust initialization
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);

        // Font path attribute setup
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build());

        instance = this;

        loadFlags();

        appContext = getApplicationContext();
    }

    public void saveFlags() {
        SharedPreferences sharedpreferences = getSharedPreferences(
                "com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putBoolean("PREFERENCES_FIRST_USAGE_FLAG", firstUsageFlag);
        editor.putBoolean("PREFERENCES_FIRST_LOGIN_FLAG", firstLoginFlag);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Resolving the saved flags, if any
     */
    public void loadFlags() {
        SharedPreferences sharedpreferences = getSharedPreferences(
                "com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE);

        // Missing keys default to true, so a fresh install reports both first usage and first
        // login.
        firstUsageFlag = sharedpreferences.getBoolean("PREFERENCES_FIRST_USAGE_FLAG", true);
        firstLoginFlag = sharedpreferences.getBoolean("PREFERENCES_FIRST_LOGIN_FLAG", true);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with CustomHttpStack as its HTTP stack, then reused for every later
        // request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new CustomHttpStack());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, Object tag) {
        // The tag must be set before queuing so that cancelPendingRequests can find the request
        // later.
        req.setTag(tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued, the queue does not exist and there is nothing to cancel;
        // otherwise every pending request carrying that tag is cancelled.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public boolean getFirstUsageFlag() {
        return firstUsageFlag;
    }

    public void setFirstUsageFlag(boolean firstUsage) {
        firstUsageFlag = firstUsage;
    }

    public boolean getFirstLoginFlag() { return firstLoginFlag; }

    public void setFirstLoginFlag(boolean firstLogin) {
        firstLoginFlag = firstLogin;
    }
}
