package com.optimizely.events;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.optimizely.Optimizely;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Follows one list view for the editor: after each layout of its window the list's rows are
 * tracked and a new screenshot is asked for (ListViewRunnable, posted on the list).
 */
class ListViewTracker implements ViewTreeObserver.OnGlobalLayoutListener {
    static Optimizely optimizely;
    final Reference<AbsListView> listViewRef;
    final Runnable runnable = new ListViewRunnable(this);

    ListViewTracker(AbsListView listView, Optimizely client) {
        // The client is static, so every ListViewRunnable uses the client given to the newest
        // tracker.
        optimizely = client;
        listViewRef = new WeakReference<AbsListView>(listView);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        AbsListView listView = listViewRef.get();
        if (listView != null) {
            // Removing before posting leaves at most one pending run per list, however many
            // layouts happen before it runs.
            listView.removeCallbacks(runnable);
            listView.post(runnable);
        }
    }
}
