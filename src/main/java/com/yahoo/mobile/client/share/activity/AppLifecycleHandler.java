package com.yahoo.mobile.client.share.activity;

import android.app.Activity;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;

/**
 * Reacts to the app moving between the foreground and the background.
 *
 *  Usage:
 *  - Call {@link #onAppForeground(Activity)}, {@link #onAppBackground(Activity)}
 *      if registered for {@link AppLifecycleCallbacks}.
 */
public class AppLifecycleHandler implements AppLifecycleCallbacks {

    /**
     * Whether the app is currently in the foreground.
     */
    public boolean foreground;

    private PendingNotificationHandler pendingHandler;

    public AppLifecycleHandler(PendingNotificationHandler pendingHandler) {
        this.pendingHandler = pendingHandler;
    }

    @Override
    public final void onAppForeground(Activity activity) {
        // Telemetry wraps the whole foreground pass; asdk_setup_ms covers the pending-notification
        // handling and foreground listener, while the protection check is timed separately after
        // it.
        TelemetrySession session = TelemetrySession.getInstance(activity);
        session.start("asdk_on_app_foreground");

        session.startEvent("asdk_setup_ms");

        pendingHandler.onAppForeground(activity);

        // Set before the foreground listener runs so any code it triggers sees the app as
        // foregrounded.
        foreground = true;
        AccountManager wrapper = (AccountManager) AccountManager.getInstance(activity);

        session.endEvent("asdk_setup_ms");
        session.startEvent("asdk_app_protection_check_ms");

        wrapper.getSecurityManager().checkLockOnResume(activity);

        session.endEvent("asdk_app_protection_check_ms");
        session.finish();
    }

    @Override
    public final void onAppBackground(Activity activity) {
        // Cleared before the security manager is told, so code it triggers sees the app as
        // backgrounded.
        foreground = false;

        AccountManager wrapper = (AccountManager) AccountManager.getInstance(activity);
        //Instruct security manager to know when app goes background
        wrapper.getSecurityManager().saveState();
    }

    @Override
    public final void onAppStillActive() {
        pendingHandler.onAppStillActive();
    }
}
