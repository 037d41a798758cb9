package com.optimizely.tasks;

import android.os.AsyncTask;

import com.optimizely.Optimizely;
import com.optimizely.SdkVersion;
import com.optimizely.utils.DataFileLoader;

/**
 * Loads what edit and preview modes need in the background: the cached data file when none is in
 * use yet, and in edit mode (whose start downloads nothing) a fresh one for the editor.
 */
public class ModeDataTask extends AsyncTask<Void, Void, Void> {
    final Optimizely optimizely;

    public ModeDataTask(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (optimizely.getExperimentManager().getDataFile() == null) {
            DataFileLoader.load(optimizely.getProjectId(), SdkVersion.getVersion(), optimizely);
        }
        if (optimizely.isEditMode()) {
            optimizely.getExperimentManager().download(null, false);
        }
        return null;
    }
}
