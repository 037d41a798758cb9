package com.optimizely.network;

import com.optimizely.Optimizely;
import com.optimizely.events.Result;
import com.optimizely.utils.StringUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asks the project's action endpoint whether the SDK may run. Only an explicit refusal (403, the
 * kill switch) answers false; when the endpoint cannot be reached, start goes on.
 */
class ConnectivityCheck implements Runnable {
    final Optimizely optimizely;
    final Result<Boolean> result;

    ConnectivityCheck(Optimizely optimizely, Result<Boolean> result) {
        this.optimizely = optimizely;
        this.result = result;
    }

    @Override
    public void run() {
        // Stays true unless a response actually arrives with 403.
        boolean allowed = true;
        try {
            Request request = new Request.Builder().url(StringUtils.resolveUrl(
                    "https://" + optimizely.getProjectId() + ".log.optimizely.com/action")).build();
            Response response = optimizely.getHttpClient().newCall(request).execute();
            allowed = response.code() != 403;
            // Closing the body frees the connection for reuse.
            response.body().close();
        } catch (IOException e) {
            optimizely.logDebug("OptimizelyNetworkUtil", "Action endpoint not reachable: %1$s", e.getMessage());
        } finally {
            // In finally, so the waiting caller always gets an answer, even on an unexpected
            // exception.
            result.setResult(true, allowed);
        }
    }
}
