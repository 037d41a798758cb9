/*
 * Background task that startInternal runs once and blocks on until it finishes. It reads the
 * one-shot edit and preview flags from the user preferences, clears each flag it finds set, and
 * switches Optimizely's mode to match.
 */
package com.optimizely;

import android.content.SharedPreferences;
import android.os.AsyncTask;

class EditModeLoader extends AsyncTask<Void, Void, Void> {
    final Optimizely optimizely;

    EditModeLoader(Optimizely optimizely) {
        super();
        this.optimizely = optimizely;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SharedPreferences prefs = optimizely.getPreferences(optimizely.getContext());

        if ( prefs.getBoolean( "OptimizelyEditMode", false) ) {
            prefs.edit().putBoolean("OptimizelyEditMode", false).apply();
            optimizely.mode = Mode.EDIT;
        }

        // Checked after the edit flag, so when both flags are set the mode ends as PREVIEW.
        if ( prefs.getBoolean("OptimizelyPreviewMode", false) ) {
            prefs.edit().putBoolean("OptimizelyPreviewMode", false).apply();
            optimizely.mode = Mode.PREVIEW;
        }
        return null;
    }
}
