package com.yahoo.onepush.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers of the notification service.
 */
public final class Utility {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Utility() {
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void invokeTaskInMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
