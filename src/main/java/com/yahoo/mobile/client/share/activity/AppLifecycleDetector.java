/*
 * Counts started activities to tell when the app enters and leaves the foreground: onAppForeground
 * fires on a start while the count is 0, and each stop ends in onAppBackground (count 0 or below)
 * or onAppStillActive. Every start also sets or clears FLAG_SECURE from the security manager's
 * lock state. While the lock is active, one stop can be held back via pendingStop when the
 * credential screen or another package covers this app's task; the next start then skips its
 * increment so the count stays balanced.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * Generic service for detecting when the application goes in and out of the foreground.
 */
public class AppLifecycleDetector implements Application.ActivityLifecycleCallbacks {

    /** Callbacks */
    AppLifecycleCallbacks callbacks;

    /** Current count of started activities */
    private int startedCount = 0;

    /** Set when one stop has been skipped because the credential screen came to the front */
    private boolean pendingStop;
    /**
     * Package named by the credential intent, looked up only while empty and then kept.
     */
    private String foregroundPackage;

    public AppLifecycleDetector(final AppLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(final Activity activity) {}

    @Override
    public void onActivityPaused(final Activity activity) {}

    @Override
    public void onActivityStarted(final Activity activity) {
        // Checked before incrementing, so it fires only for the first start after the count
        // reached 0.
        if (startedCount == 0) {
            callbacks.onAppForeground(activity);
        }

        if (((AccountManager) AccountManager.getInstance(activity)).getSecurityManager().isLockActive()) {
            // secure the window while the lock is active
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // A held-back stop is balanced by not counting this start, and the flag is cleared either
        // way.
        if (!pendingStop) {
            startedCount++;
        }
        pendingStop = false;
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // With the lock inactive, every stop simply decrements.
        boolean shouldStop = !((AccountManager) AccountManager.getInstance(activity)).getSecurityManager().isLockActive();

        if (!shouldStop) {
            // Only the front task is inspected.
            List<ActivityManager.RunningTaskInfo> grpServices = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            ActivityManager.RunningTaskInfo RunningTaskInfo = grpServices.get(0);

            // the task was started by this app but another package is now on top
            shouldStop = RunningTaskInfo.baseActivity.getPackageName().equals(activity.getPackageName()) &&
                    !RunningTaskInfo.topActivity.getPackageName().equals(activity.getPackageName());

            if (!shouldStop) {
                // resolve the package of the credential screen once
                if (Util.isEmpty(foregroundPackage)) {
                    com.yahoo.mobile.client.share.account.SecurityManager lockManager = ((AccountManager) AccountManager.getInstance(activity)).getSecurityManager();
                    Intent intent = lockManager.createCredentialIntent();

                    if (intent != null) {
                        foregroundPackage = intent.getPackage();
                    }
                }
            }

            // Example: count 1, lock active, credential screen on top of this app's task. The
            // first stop sets pendingStop and keeps the count at 1, so onAppStillActive fires. On
            // return, the start neither reports foreground nor increments. A second held-back stop
            // in a row does decrement.
            if (!shouldStop && !RunningTaskInfo.topActivity.getPackageName().equals(foregroundPackage)) {
                startedCount--;
            } else if (!pendingStop) {
                pendingStop = true;
            } else {
                startedCount--;
            }
        } else {
            startedCount--;
        }

        if (startedCount <= 0) {
            callbacks.onAppBackground(activity);
        } else {
            callbacks.onAppStillActive();
        }
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {}

    @Override
    public void onActivityDestroyed(final Activity activity) {}
}
