/*
 * Supplies the handler that the app uses for uncaught exceptions. Each uncaught throwable is
 * logged, reported to tracking and crash reporting, and then the auction app is restarted.
 */
package com.yahoo.mobile.client.android.ecauction

import android.util.Log
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

internal object UncaughtExceptionHandlerProvider : () -> Thread.UncaughtExceptionHandler {

    override fun invoke(): Thread.UncaughtExceptionHandler {
        // Every call builds a new handler. Reporting to Splunk and the crash manager happens
        // before the restart call, which receives the launcher trigger and the throwable's simple
        // class name.
        return Thread.UncaughtExceptionHandler { _, throwable ->
            logd { "Uncaught exception is: $throwable" }
            SplunkTracker.logUncaughtError()
            YCrashManager.logFatalException(throwable)

            // If hitting uncaught exception, restart the app automatically.
            ECAuctionApplication.restartAuctionApp(
                ContextRegistry.getApplicationContext(),
                SessionTrigger.Type.LAUNCHER,
                throwable.javaClass.simpleName
            )
        }
    }
}

private inline fun logd(message: () -> String) {
    Log.d("UncaughtExceptionHandlerProvider", message())
}
