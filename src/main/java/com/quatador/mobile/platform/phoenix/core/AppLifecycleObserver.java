/*
 * Connects the whole app's foreground and background changes to the SDK's lock, SSO,
 * account-recovery and consent work, and starts none of it until registerObserver is called. On
 * start it schedules a consent refresh. On resume it checks the authenticator, initialises SSO,
 * marks the app resumed, asks SecurityManager to lock if needed and starts a background fetch. On
 * pause it records the background time and clears the resumed flag. Other code reads the resumed
 * and session-checked flags through isResumed and isSessionChecked.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Lifecycle observer to get every time when app foreground or background
 */

class AppLifecycleObserver implements LifecycleObserver {
    /**
     * True from ON_RESUME until the next ON_PAUSE, and false before the first resume.
     */
    private boolean resumed;
    /**
     * Set only by the fetch task's callback and never reset in this class.
     */
    private boolean sessionChecked;
    private Context context;
    SSOManager ssoManager;
    PrivacyConsentRefreshJobManager consentRefreshJobManager;

    AppLifecycleObserver(@NonNull final Context context) {
        this.context = context;
        ssoManager = new SSOManager();
        consentRefreshJobManager = new PrivacyConsentRefreshJobManager(this.context);
    }

    private void addLifecycleObserver() {
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (IndexOutOfBoundsException ex) {
            // Try to addObserver one more time before bailing out.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (NoSuchFieldError erx) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_app_lifecycle_add_observer_failure", erx.getLocalizedMessage());
        }
    }

    private void markSessionChecked() {
        sessionChecked = true;
    }

    void startFetchTask() {
        // markSessionChecked is passed as the callback, so sessionChecked becomes true only if
        // BackgroundFetchTask invokes it.
        new BackgroundFetchTask(this::markSessionChecked).execute(context);
    }

    boolean isResumed() {
        return resumed;
    }

    boolean isSessionChecked() {
        return sessionChecked;
    }

    void registerObserver() {
        // Registration runs on the main thread; when this is called from another thread, the
        // registration is posted and happens after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addLifecycleObserver();
        } else {
            new Handler(Looper.getMainLooper()).post(this::addLifecycleObserver);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        SecurityManager.getInstance().updateBackgroundTime(context);
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        AccountRecoveryManager.checkAuthenticator(context);
        ssoManager.initSSO(context);

        // resumed is set before lockIfNeeded runs, so anything reached from that call that reads
        // isResumed already sees true.
        resumed = true;
        SecurityManager.getInstance().lockIfNeeded(context);
        startFetchTask();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        consentRefreshJobManager.scheduleConsentRefreshIfEnabled(context);
    }
}
