/*
 * Creates threads named as the prefix, a hyphen and a counter that starts at 0. For example, the
 * prefix "io" gives "io-0" and then "io-1". The AtomicInteger keeps the numbers unique when
 * callers run concurrently.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ECThreadFactory implements ThreadFactory {
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mPrefixThreadName;

    public ECThreadFactory(String prefixThreadName) {
        mPrefixThreadName = prefixThreadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable,
            mPrefixThreadName + "-" + mNumber.getAndIncrement());
    }
}
