package com.yahoo.mobile.client.crashmanager.collectors;

import android.os.Environment;
import android.os.StatFs;

/**
 * Disk space of the data partition and memory use of this process's Java heap, in bytes.
 */
public final class UsageCollector {
    private UsageCollector() {
    }

    public static long getDiskBytesFree() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getDiskBytesTotal() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long getMemoryBytesUsed() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long getMemoryBytesTotal() {
        return Runtime.getRuntime().maxMemory();
    }
}
