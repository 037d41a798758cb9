package com.velvozo.mobile.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velvozo.mobile.R;

/**
 * Shows a sticky copy of the details' book button at the bottom of the screen while the real one
 * is scrolled out of view; a tap on it runs the given listener.
 */
public class StickyHelper {
    private final Activity activity;
    private final View root;
    private final View.OnClickListener listener;
    private Button sticky;

    public StickyHelper(Activity activity, View root, View.OnClickListener listener) {
        this.activity = activity;
        this.root = root;
        this.listener = listener;
    }

    /**
     * The button is built and added only on the first call; later calls only make it visible
     * again.
     */
    public void show() {
        if (sticky == null) {
            sticky = new Button(activity);
            sticky.setText(R.string.car_details_book_button);
            sticky.setOnClickListener(listener);
            // It goes into the activity's content frame rather than into root, so it stays pinned
            // at the bottom while root's content scrolls.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(sticky, params);
        }
        sticky.setVisibility(View.VISIBLE);
    }

    /** Hides the sticky copy once the real book button is on screen again. */
    public void update() {
        View bookButton = root.findViewById(R.id.carDetailsBookButton);
        // getLocalVisibleRect is true when any part of the book button is on screen, so even a
        // sliver hides the copy. Only show() makes it visible again.
        if (sticky != null && bookButton != null && bookButton.getLocalVisibleRect(new Rect())) {
            sticky.setVisibility(View.GONE);
        }
    }
}
