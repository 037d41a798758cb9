package com.optimizely.network;

import android.Manifest;
import android.content.pm.PackageManager;

import com.optimizely.Optimizely;
import com.optimizely.events.Result;

public class NetworkUtil {


    /**
     * @return true if a project id is set, the INTERNET permission is granted and the connectivity check succeeds.
     */
    public static boolean hasInternetPermission(final Optimizely optimizely) {
        // An empty project id counts as no access, even when the permission is granted.
        if (optimizely.getProjectId().isEmpty() || optimizely.getContext().checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            // The INTERNET permission is set

            final Result<Boolean> result = new Result<>();

            // The check is posted with a 500 delay, and result.get() then waits for
            // ConnectivityCheck to fill in the answer.
            optimizely.getMessageSender().post(new ConnectivityCheck(optimizely, result), 500);

            return result.get();
        }
    }
}
