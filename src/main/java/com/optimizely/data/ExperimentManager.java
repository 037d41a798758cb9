package com.optimizely.data;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.Optimizely;
import com.optimizely.network.DownloadCallback;
import com.optimizely.network.DownloadManager;
import com.optimizely.utils.DataFileLoader;
import com.optimizely.utils.StringUtils;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * Owns the project's data file: downloads it, applies it, caches it, and answers questions about
 * its experiments and goals.
 */
public class ExperimentManager {
    final Optimizely optimizely;
    final ExperimentDataSource dataSource;
    private final DownloadManager downloadManager;
    /**
     * Only set from outside; nothing in this class clears it.
     */
    private volatile boolean loading;
    private volatile String dataFile;

    public ExperimentManager(Optimizely optimizely, ExperimentDataSource dataSource) {
        this.optimizely = optimizely;
        this.dataSource = dataSource;
        this.downloadManager = new DownloadManager(optimizely);
    }

    /**
     * This is the map published by the last load. A later load replaces it rather than changing
     * it.
     */
    public Map<String, OptimizelyExperiment> getExperiments() {
        return dataSource.experiments;
    }

    public List<OptimizelyGoal> getGoals() {
        return dataSource.goals;
    }

    public Object getCodeRevision() {
        return dataSource.revision;
    }

    public Map<String, String> getCustomTags() {
        return dataSource.customTags;
    }

    /** Running, and this user's bucket falls into one of its variations. */
    public boolean isExperimentActive(String userId, String experimentId) {
        OptimizelyExperiment experiment = getExperiments().get(experimentId);
        // The bucket is recomputed here rather than read from the active variation, so a preview
        // or editor choice does not affect the answer.
        return experiment != null && experiment.isActive()
                && experiment.variationForBucket(ExperimentDataSource.bucket(userId, experimentId)) != null;
    }

    /** True while a data file from the local cache is in use and a fresh one is awaited. */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Applies a data file; false if it cannot be read. */
    public boolean apply(String json) {
        try {
            dataSource.load(json);
            // This is recorded only after a successful load, so it always matches the data in use.
            dataFile = json;
            return true;
        } catch (JSONException e) {
            optimizely.log(true, "OptimizelyExperimentManager", "Invalid data file: %1$s", e.getMessage());
            return false;
        }
    }

    /** The data file in use, as it was downloaded or cached; null before one is loaded. */
    public String getDataFile() {
        return dataFile;
    }

    public void refresh() {
        // Refreshes with no callback and without turning the timer on.
        download(null, false);
    }

    /**
     * Downloads the data file; on success it is applied and cached before the callback hears of
     * it. With poll the periodic refresh timer is switched on.
     */
    public void download(final DownloadCallback<String> callback, boolean poll) {
        if (poll) {
            // The timer is switched on before the download starts, and stays on even if the
            // download fails.
            optimizely.setTimerActive(true);
        }
        String url = StringUtils.resolveUrl("https://datafile.optimizely.com/" + optimizely.getProjectId() + ".json");
        downloadManager.download(url, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if (!apply(content)) {
                    // A file that cannot be read is reported with the fixed code 3737, and is
                    // neither cached nor passed on as a success.
                    onError(3737);
                    return;
                }
                // Saved only after it applied, so the cache never holds a file that failed to
                // parse.
                DataFileLoader.save(optimizely, content);
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}
