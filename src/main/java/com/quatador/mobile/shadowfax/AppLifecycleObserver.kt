/*
 * Ties registration-id checks to the process lifecycle: once registered, each process ON_START
 * runs CheckAndRefreshRegistrationIdTask with the stored manager and false. Lifecycle observers
 * have to be added on the main thread, so register posts the add to the main looper when called
 * from another thread. Any throw during registration is swallowed and logged as a telemetry
 * failure event.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

class AppLifecycleObserver(
    private val appContext: Context,
    private var shadowfaxNotificationManager: ShadowfaxNotificationManager
) : LifecycleObserver {

    internal val lifeCycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A newly added observer is brought up to the current state, so this also runs once right
        // after registering if the process is already started.
        CheckAndRefreshRegistrationIdTask().execute(
            appContext,
            shadowfaxNotificationManager,
            false
        )
    }

    fun register() {
        try {
            if (Thread.currentThread() != Looper.getMainLooper().thread)
                runInMainThread(Handler(Looper.getMainLooper()))
            else
                lifeCycle.addObserver(this)
        } catch (th: Throwable) {
            EventLogger.getInstance().logTelemetryEvent(
                "shfx_app_lifecycle_observer_register_failure",
                "shfx_app_lifecycle_observer_register_failure", 0, 0, null
            )
        }
    }

    /**
     * The handler is a parameter so a test can supply its own.
     */
    @VisibleForTesting
    fun runInMainThread(mainLoopHandler: Handler) {
        mainLoopHandler.post {
            lifeCycle.addObserver(this)
        }
    }
}
