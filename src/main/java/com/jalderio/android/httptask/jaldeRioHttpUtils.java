package com.jalderio.android.httptask;

import android.os.StatFs;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client shared by the SDKs; it is null until initOkHttpClient is called.
 */
public class jaldeRioHttpUtils {

    private static volatile OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static void initOkHttpClient(OkHttpClient.Builder builder) {
        okHttpClient = builder.build();
    }

    /**
     * Gives the builder an HTTP cache of the given size in the directory.
     */
    public static OkHttpClient.Builder initCache(OkHttpClient.Builder builder, File cacheDir, long cacheSize) {
        return builder.cache(new Cache(cacheDir, cacheSize));
    }

    /**
     * Free bytes on the file system of the directory; 0 when it is null or cannot be read.
     */
    public static long getAvailableSpace(File dir) {
        if (dir == null) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
