package com.yahoo.mobile.client.share.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory that names its threads "&lt;name&gt;-&lt;number&gt;", so they can be told
 * apart in thread dumps.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, name + "-" + count.getAndIncrement());
    }
}
