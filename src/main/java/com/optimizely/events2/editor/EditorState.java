package com.optimizely.events2.editor;

import android.view.View;

import com.optimizely.Optimizely;

/**
 * What the editor knows of the views; a view's id for goals and the editor is its resource entry
 * name.
 */
public class EditorState {
    final Optimizely optimizely;

    public EditorState(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public String getViewId(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
