package com.yahoo.mobile.client.android.ecstore

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.yahoo.mobile.client.android.ecstore.ui.StoCrashHandlingActivity
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

/**
 * The store app's uncaught-exception handler. It also follows the activity in the foreground: when
 * the crash handling page is wanted and an activity is shown, an uncaught exception opens
 * [StoCrashHandlingActivity] (with the crashed screen's name and the exception) in place of the
 * app; otherwise the handler that was the default before takes the exception.
 */
object StoUncaughtExceptionHandler : Thread.UncaughtExceptionHandler, Application.ActivityLifecycleCallbacks {

    /**
     * Read when this object is first used, i.e. before it is installed as the default.
     */
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    @Volatile
    private var shouldDisplayCrashHandlingPage = false

    @Volatile
    private var foregroundActivityRef: WeakReference<Activity>? = null

    @JvmStatic
    fun setShouldDisplayCrashHandlingPage(shouldDisplay: Boolean) {
        shouldDisplayCrashHandlingPage = shouldDisplay
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val activity = foregroundActivityRef?.get()
        // A crash on the crash handling page itself goes the usual way, so it cannot loop.
        if (shouldDisplayCrashHandlingPage && activity != null && activity !is StoCrashHandlingActivity) {
            YCrashManager.logFatalException(throwable)
            val intent = Intent(activity, StoCrashHandlingActivity::class.java).apply {
                putExtra(StoCrashHandlingActivity.EXTRA_LAST_SCREEN_NAME, activity.javaClass.simpleName)
                putExtra(StoCrashHandlingActivity.EXTRA_CRASH_REASON, throwable)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
            // The crashed process cannot go on; the page starts in a new one.
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    override fun onActivityResumed(activity: Activity) {
        foregroundActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (foregroundActivityRef?.get() === activity) {
            foregroundActivityRef = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
