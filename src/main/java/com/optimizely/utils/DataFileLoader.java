package com.optimizely.utils;

import com.optimizely.Optimizely;
import com.optimizely.SdkVersion;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The local copy of the last downloaded data file, one per project and SDK version, in the app's
 * files folder.
 */
public class DataFileLoader {

    /** Applies the cached data file, if any, and marks the manager as loading a fresh one. */
    public static void load(String projectId, String sdkVersion, Optimizely optimizely) {
        File file = cacheFile(optimizely, projectId, sdkVersion);
        if (!file.exists()) {
            return;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            if (optimizely.getExperimentManager().apply(new String(data, "UTF-8"))) {
                optimizely.getExperimentManager().setLoading(true);
            }
        } catch (IOException e) {
            optimizely.log(true, "OptimizelyDataFileLoader", "Cannot read cached data file: %1$s", e.getMessage());
        }
    }

    public static void save(Optimizely optimizely, String json) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(optimizely, optimizely.getProjectId(), SdkVersion.getVersion()));
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            optimizely.log(true, "OptimizelyDataFileLoader", "Cannot cache data file: %1$s", e.getMessage());
        }
    }

    private static File cacheFile(Optimizely optimizely, String projectId, String sdkVersion) {
        return new File(optimizely.getContext().getFilesDir(), "optimizely-" + projectId + "-" + sdkVersion + ".json");
    }
}
