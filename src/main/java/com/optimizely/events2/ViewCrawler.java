package com.optimizely.events2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.optimizely.Optimizely;
import com.optimizely.network.ScreenshotCapture;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: on each resume it restarts the session if it was idle, reports the
 * page (the activity's class name) and attaches the ViewTracker to every view with an id; on each
 * pause it starts the session timer and asks for a flush of what is pending.
 */
public class ViewCrawler implements Application.ActivityLifecycleCallbacks {
    final Application application;
    final Optimizely optimizely;
    final ViewTracker viewTracker;
    final ScreenshotCapture screenshotCapture;
    final ValueHistory valueHistory;
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public ViewCrawler(Application application, Optimizely optimizely, ViewTracker viewTracker,
                       ScreenshotCapture screenshotCapture, ValueHistory valueHistory) {
        this.application = application;
        this.optimizely = optimizely;
        this.viewTracker = viewTracker;
        this.screenshotCapture = screenshotCapture;
        this.valueHistory = valueHistory;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void stop() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The value a view property had before the editor changed it (edit-mode issue). */
    public Object initialValue(String pageId, String label) {
        return null;
    }

    /** Reports an element to the editor (edit-mode issue). */
    public void trackElement(String elementId) {
    }

    private void attachViews(View view) {
        String elementId = optimizely.getEditorState().getViewId(view);
        if (elementId != null) {
            viewTracker.attach(view, elementId);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachViews(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        optimizely.getDataManager().resetSessionIfIdle();
        viewTracker.trackPage(activity.getClass().getSimpleName());
        attachViews(activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        optimizely.getDataManager().startSessionTimer();
        optimizely.scheduleDebouncedRefresh();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
