package com.optimizely.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one executor the SDK runs its background tasks on (downloads, sends, mode loading).
 */
public class ThreadPools {
    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
