package com.yahoo.mobile.client.share.activity;

import android.app.Activity;

/**
 * Interface for callbacks from {@link AppLifecycleDetector}
 */
public interface AppLifecycleCallbacks {

    /**
     * App is no longer in the background.
     */
    void onAppForeground(final Activity activity);

    /**
     * App is no longer in the foreground.
     */
    void onAppBackground(final Activity activity);

    /**
     * The app is still in the foreground.
     */
    void onAppStillActive();
}
