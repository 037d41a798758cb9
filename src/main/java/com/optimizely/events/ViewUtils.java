package com.optimizely.events;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.optimizely.Optimizely;

/**
 * View helpers for tracking and for the editor.
 */
public class ViewUtils {

    /**
     * A group counts only while it and all its ancestors are shown; the optimizely argument is not
     * read.
     */
    public static boolean isGroupTrackable(ViewGroup group, Optimizely optimizely) {
        return group.isShown();
    }

    /** The editor's id of a page. */
    public static String pageId(String pageName) {
        return pageName;
    }

    public static String elementIdFor(AbsListView listView) {
        return ListViewTracker.optimizely.getEditorState().getViewId(listView);
    }

    /** Lets the editor follow a list's rows: they are tracked, and a new screenshot shows them. */
    public static void trackListView(AbsListView listView, Optimizely optimizely) {
        // Only rows laid out now are attached; rows scrolled into view later need another call.
        for (int i = 0; i < listView.getChildCount(); i++) {
            optimizely.getViewManager().attachViews(listView.getChildAt(i));
        }
        optimizely.getScreenshotHelper().scheduleCapture();
    }

    public static boolean isVisible(View view, Optimizely optimizely) {
        // Checks only the view's own flag, so a visible view inside a hidden parent still counts.
        return view.getVisibility() == View.VISIBLE;
    }

    /** The view's frame, on screen or within its parent. */
    public static Rect getBounds(View view, boolean onScreen, Optimizely optimizely) {
        // Starts as the position within the parent; getLocationOnScreen overwrites both entries.
        // Left 10, top 20, 100×50 gives Rect(10, 20, 110, 70).
        int[] location = {view.getLeft(), view.getTop()};
        if (onScreen) {
            view.getLocationOnScreen(location);
        }
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
