package com.optimizely.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.optimizely.Mode;
import com.optimizely.Optimizely;
import com.optimizely.network.ScreenshotCapture;
import com.optimizely.resource.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Follows the app's activities: on each resume it restarts the session if it was idle, reports the
 * page (the activity's class name) and attaches the ViewTracker to every view with an id; on each
 * pause it starts the session timer and asks for a flush of what is pending.
 * In edit mode it also watches layout animations, drawers and lists for the editor's screenshots,
 * and sends one of each screen it shows; it finds, reads and changes views for the editor, and
 * shows the previewed variations' changes in preview mode. The current activity is the process's,
 * so an SDK restarted on a screen still knows it.
 */
public class ViewCrawler implements Application.ActivityLifecycleCallbacks {
    final Application application;
    final Optimizely optimizely;
    final ViewTracker viewTracker;
    final ScreenshotCapture screenshotCapture;
    final ValueHistory valueHistory;
    private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * Weak keys let lists that go away drop their tracker. The containsKey check keeps one global
     * layout listener per list across repeated resumes.
     */
    private final Map<AbsListView, ListViewTracker> listTrackers = new WeakHashMap<AbsListView, ListViewTracker>();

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

    /**
     * The value a view property has before the editor first changes it; the label is
     * "viewId:property" on the current page.
     */
    public Object initialValue(String pageId, String label) {
        // Split at the last colon, so a view id may contain colons: "a:b:textColor" gives view
        // "a:b" and property "textColor". A label with no colon makes substring throw.
        int colon = label.lastIndexOf(':');
        View view = findView(label.substring(0, colon));
        return view == null ? null : optimizely.getResourceHelper().read(view, label.substring(colon + 1));
    }

    /** Tracks the element (and what it holds) on the current screen. */
    public void trackElement(String elementId) {
        View view = findView(elementId);
        if (view != null) {
            attachViews(view);
        }
    }

    /** The view with this editor id on the current screen, or null. */
    public View findView(String viewId) {
        Activity activity = getCurrentActivity();
        // Null when no activity is current or the id is null.
        return activity == null || viewId == null ? null : findView(activity.getWindow().getDecorView(), viewId);
    }

    private View findView(View view, String viewId) {
        // Depth-first in child order, so the first match wins when ids repeat. equals also copes
        // with a view that has no id.
        if (viewId.equals(optimizely.getEditorState().getViewId(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The editable properties the view has; empty when it is not on screen. */
    public Map<String, String> viewProperties(String viewId) {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        View view = findView(viewId);
        for (int i = 0; view != null && i < ResourceHelper.PROPERTIES.length; i++) {
            String value = optimizely.getResourceHelper().read(view, ResourceHelper.PROPERTIES[i]);
            if (value != null) {
                properties.put(ResourceHelper.PROPERTIES[i], value);
            }
        }
        return properties;
    }

    private String pageId() {
        Activity activity = getCurrentActivity();
        return activity == null ? null : ViewUtils.pageId(activity.getClass().getSimpleName());
    }

    /** Changes a view on screen; its value from before the first change is kept for restoreViews. */
    public boolean setViewProperty(String viewId, String property, String value) {
        View view = findView(viewId);
        // && binds tighter than ||: this fails when the view is missing, or when the property
        // reads null and is not backgroundColor.
        if (view == null || optimizely.getResourceHelper().read(view, property) == null && !property.equals("backgroundColor")) {
            return false;
        }
        // Recorded before applying, so a first change captures the view's untouched value as the
        // base entry.
        valueHistory.record(pageId(), viewId + ":" + property, value);
        return optimizely.getResourceHelper().apply(view, property, value);
    }

    /** Gives the current screen's changed views their values from before the changes. */
    public void restoreViews() {
        for (Pair<String, String> key : valueHistory.keys()) {
            // pageId() is null with no current activity, and then no key matches.
            if (key.first.equals(pageId())) {
                // Non-null here because the key came from keys(). The base value is cast to String
                // for apply.
                HistoryEntry original = valueHistory.takeLatest(key.first, key.second);
                int colon = key.second.lastIndexOf(':');
                View view = findView(key.second.substring(0, colon));
                if (view != null) {
                    optimizely.getResourceHelper().apply(view, key.second.substring(colon + 1), (String) original.value);
                }
            }
        }
    }

    /** Shows a variation's kept changes: its views on the current screen and its variables. */
    public void applyVariation(String variationId) {
        for (Map.Entry<String, String> change : optimizely.getVariationStore().changesFor(variationId).entrySet()) {
            // Keys are "variable:name" or "viewId:property". They are split at the first colon, so
            // "variable:price" sets the variable "price".
            int colon = change.getKey().indexOf(':');
            if (change.getKey().startsWith("variable:")) {
                optimizely.getVariableManager().set(change.getKey().substring(colon + 1), change.getValue());
            } else {
                setViewProperty(change.getKey().substring(0, colon), change.getKey().substring(colon + 1), change.getValue());
            }
        }
    }

    /**
     * Walks the whole tree. Only list trackers are deduplicated here; drawer and animation
     * trackers are attached on every call.
     */
    void attachViews(View view) {
        String elementId = optimizely.getEditorState().getViewId(view);
        if (elementId != null) {
            // ViewTracker checks the view's current listener type, so attaching again does not
            // nest wrappers.
            viewTracker.attach(view, elementId);
        }
        if (optimizely.isEditMode()) {
            if (view instanceof DrawerLayout) {
                DrawerTracker.attach((DrawerLayout) view, screenshotCapture, optimizely);
            }
            if (view instanceof ViewGroup) {
                AnimationTracker.attach((ViewGroup) view, screenshotCapture, optimizely);
            }
            if (view instanceof AbsListView && !listTrackers.containsKey(view)) {
                listTrackers.put((AbsListView) view, new ListViewTracker((AbsListView) view, optimizely));
            }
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
        // Set first, because trackPage, attachViews and applyVariation all find views through the
        // current activity.
        currentActivity = new WeakReference<Activity>(activity);
        // Reset before trackPage, so after an idle gap the view event falls in the new session.
        optimizely.getDataManager().resetSessionIfIdle();
        viewTracker.trackPage(activity.getClass().getSimpleName());
        attachViews(activity.getWindow().getDecorView());
        if (Optimizely.onTimeout() == Mode.PREVIEW) {
            for (String variationId : optimizely.getViewHelper().getPreviewVariations().values()) {
                applyVariation(variationId);
            }
        }
        if (optimizely.getEditorState().gesturesEnabled) {
            GestureTouchListener.wrap(activity.getWindow().getDecorView(), optimizely);
        }
        // Scheduled last, after views are attached and preview changes applied.
        screenshotCapture.scheduleCapture();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Paired with resetSessionIfIdle on resume, which decides from this timer whether a new
        // session starts.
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
