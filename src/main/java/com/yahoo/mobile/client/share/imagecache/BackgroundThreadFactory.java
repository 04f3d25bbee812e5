package com.yahoo.mobile.client.share.imagecache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of the loader pools: each is named after the pool and runs its work at
 * background priority.
 */
public class BackgroundThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public BackgroundThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(new BackgroundThreadFactory$RunnableWithBackgroundPrio(runnable),
                name + "-" + count.incrementAndGet());
    }
}
