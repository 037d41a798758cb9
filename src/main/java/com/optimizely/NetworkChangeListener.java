/*
 * Result callback that ignores its arguments. When no network is available, it triggers
 * Optimizely.onCancelled to flush and send pending data.
 */
package com.optimizely;

import com.optimizely.utils.StringUtils;
import com.optimizely.events.ResultCallback;

final class NetworkChangeListener extends ResultCallback<Long> {
    Optimizely optimizely;

    @Override
    public void onResult(boolean success, Long result) {
        if (!StringUtils.isNetworkAvailable(optimizely.getContext())){
            Optimizely.onCancelled();
        }
    }
}
