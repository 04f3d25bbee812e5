/*
 * Acts only when an activity resumes. The resumed activity is recorded in the shared
 * ActivityLifecycleHandler, then the notification handler is asked to show any pending
 * notification using the application context. The notification handler is built once, in the
 * constructor, by reflection from a fixed class name. If that class cannot be loaded, constructed
 * or cast, a no-op handler is used instead.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

class ActivityLifecycleDetector implements Application.ActivityLifecycleCallbacks {

    interface IPendingNotificationHandler {
        void showPendingNotification(Context context);
    }

    ActivityLifecycleHandler lifecycleHandler;
    IPendingNotificationHandler handler;

    @VisibleForTesting
    void loadNotificationHandler() {
        try {
            // Needs a public no-argument constructor. A missing class, a failed construction or a
            // wrong type all end in the catch below.
            handler = (IPendingNotificationHandler) getHandlerClass().getConstructor().newInstance();
        } catch (Exception e) {
            // fall back to a handler that does nothing
            handler = context -> {};
        }
    }

    @VisibleForTesting
    Class getHandlerClass() throws ClassNotFoundException {
        return Class.forName(getHandlerClassName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        lifecycleHandler.trackActivity(activity);
        handler.showPendingNotification(activity.getApplicationContext());
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    ActivityLifecycleDetector(ActivityLifecycleHandler lifecycleHandler) {
        this.lifecycleHandler = lifecycleHandler;
        loadNotificationHandler();
    }

    /**
     * Tests can override this to load a different class.
     */
    @VisibleForTesting
    String getHandlerClassName() {
        return "com.quatador.mobile.platform.phoenix.core.PendingNotificationHandler";
    }

}
