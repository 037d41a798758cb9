package com.optimizely.events.editor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.optimizely.Optimizely;

import java.lang.ref.WeakReference;

/**
 * What the editor knows of the views: a view's id for goals and the editor is its resource entry
 * name. Also the editor's session state: the variation being edited, the highlighted view, and
 * whether the circle gesture is on.
 */
public class EditorState {
    final Optimizely optimizely;
    /** The variation the editor shows and edits; view and variable changes are kept for it. */
    public volatile String variationId;
    /** The circle gesture (edit mode from normal mode, the preview menu in preview mode). */
    public volatile boolean gesturesEnabled;
    /**
     * Weak, so a highlighted view that leaves the screen can still be collected; get() then
     * returns null.
     */
    private WeakReference<View> highlighted = new WeakReference<View>(null);
    /**
     * One drawable is shared, so at most one view carries the outline at a time.
     */
    private final GradientDrawable outline = new GradientDrawable();

    public EditorState(Optimizely optimizely) {
        this.optimizely = optimizely;
        outline.setStroke(4, Color.MAGENTA);
    }

    public String getViewId(View view) {
        // A view without an id has no name for goals or the editor.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Outlines this view (null: none), taking the outline off the one before. */
    public void highlight(View view) {
        View previous = highlighted.get();
        if (previous != null) {
            previous.getOverlay().remove(outline);
        }
        highlighted = new WeakReference<View>(view);
        if (view != null) {
            // Bounds are taken once; if the view resizes later, the outline keeps the old size.
            outline.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(outline);
        }
    }
}
