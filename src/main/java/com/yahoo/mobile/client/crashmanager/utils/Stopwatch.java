package com.yahoo.mobile.client.crashmanager.utils;

import android.os.SystemClock;

/**
 * Measures the time since it was made.
 */
public class Stopwatch {
    private final long start = SystemClock.elapsedRealtime();

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - start;
    }
}
