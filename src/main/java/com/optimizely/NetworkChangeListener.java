package com.optimizely;

import com.optimizely.utils.StringUtils;
import com.optimizely.events.ResultCallback2;

/**
 * On a result, flushes pending work only if the network is now unavailable.
 */
final class NetworkChangeListener extends ResultCallback2<Long> {
    Optimizely optimizely;

    @Override
    public void onResult(boolean success, Long startTime) {
        if (!StringUtils.isNetworkAvailable(optimizely.getContext())){
            Optimizely.onCancelled();
        }
    }
}
