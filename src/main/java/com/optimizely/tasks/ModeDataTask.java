package com.optimizely.tasks;

import android.os.AsyncTask;

import com.optimizely.Optimizely;

/** Loads what edit and preview modes need in the background (edit-mode issue). */
public class ModeDataTask extends AsyncTask<Void, Void, Void> {
    final Optimizely optimizely;

    public ModeDataTask(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
