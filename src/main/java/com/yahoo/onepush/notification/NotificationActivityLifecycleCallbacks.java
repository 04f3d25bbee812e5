/*
 * Counts activities that have started but not yet stopped, and inForeground reports true while
 * that count is positive. The count is static and guarded by the class lock, which the
 * synchronized static inForeground also takes, so all instances share one count.
 */
package com.yahoo.onepush.notification;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started, so the comet connection is only kept while
 * the app is in the foreground.
 */
public class NotificationActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * E.g. A starts (1), B starts (2), then A stops (1): the app stays in the foreground across
     * the switch.
     */
    private static int startedActivities;

    public static synchronized boolean inForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (NotificationActivityLifecycleCallbacks.class) {
            startedActivities++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (NotificationActivityLifecycleCallbacks.class) {
            // Keeps the count from going negative when a stop arrives that had no counted start.
            if (startedActivities > 0) {
                startedActivities--;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
