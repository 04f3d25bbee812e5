package com.dratemex.mobile.client.android.player.ui.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {
    private final static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static IStackTraceHandler stackTraceHandler;

    /**
     * A utility for handling stack traces of code that posts work to the UI thread.
     */
    public interface IStackTraceHandler {
        /**
         * Handle the given stack trace.
         * @param stackTrace The stack trace to handle
         */
        void handleStackTrace(StackTraceElement[] stackTrace);
    }

    /**
     * Assert that the current code is executing on the ui thread.
     * @throws IllegalStateException if not on the UI thread.
     */
    public static void assertUIThread() throws IllegalArgumentException {
        if (!isUIThread()) {
            throw new IllegalStateException("Must be on UI thread");
        }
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

        // A zero delay runs synchronously when already on the UI thread instead of posting;
        // negative delays still go through postDelayed.
        if (delayMillis == 0) {
            runOnUiThread(runnable);
            return;
        }

        // Copied to a local so a concurrent setStackTraceHandler cannot null it between the check
        // and the call.
        IStackTraceHandler handler = stackTraceHandler;
        if (handler != null) {
            handler.handleStackTrace(Thread.currentThread().getStackTrace());
        }

        getUiThreadHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Run a task on the UI thread, directly if already on it.
     * @param runnable The task to run
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Runs inline on the UI thread, so callers must not assume the runnable executes after
        // this method returns.
        if (isUIThread()) {
            runnable.run();
        } else {
            IStackTraceHandler handler = stackTraceHandler;
            if (handler != null) {
                handler.handleStackTrace(Thread.currentThread().getStackTrace());
            }
            getUiThreadHandler().post(runnable);
        }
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
    public static boolean isUIThread() {
        // Compares thread ids rather than loopers, so it works on threads that have no Looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Set the stack trace handler to handle stack traces of code that posts to the UI thread.
     * @param handler Sets the {@link IStackTraceHandler} that will handle stack traces.
     */
    public static void setStackTraceHandler(IStackTraceHandler handler) {
        UiThreadUtils.stackTraceHandler = handler;
    }
}
