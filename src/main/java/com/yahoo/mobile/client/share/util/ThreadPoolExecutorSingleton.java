/*
 * Builds one fixed-size thread pool lazily and hands the same one to every caller. getInstance
 * uses double-checked locking on a volatile field, so concurrent first calls still build only one
 * pool.
 */
package com.yahoo.mobile.client.share.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One thread pool shared by the SDKs for short background work.
 */
public final class ThreadPoolExecutorSingleton {

    /**
     * At least two threads, else one per core; e.g. 8 cores gives 8 core and 8 max threads.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static volatile ThreadPoolExecutor instance;

    private ThreadPoolExecutorSingleton() {
    }

    public static ThreadPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolExecutorSingleton.class) {
                if (instance == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("ThreadPoolExecutorSingleton"));
                    // Idle core threads end after 30 seconds, so an unused pool holds no threads.
                    executor.allowCoreThreadTimeOut(true);
                    // Published only once fully configured, so no caller gets the pool before
                    // timeout is set.
                    instance = executor;
                }
            }
        }
        return instance;
    }
}
