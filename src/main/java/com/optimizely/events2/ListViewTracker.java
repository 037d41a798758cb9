package com.optimizely.events2;

import android.widget.AbsListView;

import com.optimizely.Optimizely;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Follows one list view for the editor (edit-mode issue).
 */
class ListViewTracker {
    static Optimizely optimizely;
    final Reference<AbsListView> listViewRef;
    final Runnable runnable = new ListViewRunnable(this);

    ListViewTracker(AbsListView listView, Optimizely client) {
        optimizely = client;
        listViewRef = new WeakReference<AbsListView>(listView);
    }
}
