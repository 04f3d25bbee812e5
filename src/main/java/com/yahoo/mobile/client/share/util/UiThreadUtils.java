package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers to run work on the UI thread.
 */
public final class UiThreadUtils {
    private final static Handler uiHandler = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    /**
     * Run a task on the UI thread, directly if already on it.
     * @param runnable The task to run
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (checkUIThread()) {
            runnable.run();
        } else {
            getUiThreadHandler().post(runnable);
        }
    }

    /**
     * Short name of {@link #runOnUiThread(Runnable)} used by older callers.
     */
    public static void a(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Run a task at a later time on the UI thread.
     * @param runnable The task to run
     * @param delayMillis The delay in milliseconds to perform the task
     */
    public static void postDelayedToUiThread(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        getUiThreadHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * @return a {@link Handler} for the UI thread.
     */
    public static Handler getUiThreadHandler() {
        return uiHandler;
    }

    /**
     * @return True if we're on the main thread. False otherwise.
     */
    public static boolean checkUIThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
