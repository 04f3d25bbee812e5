/*
 * Checks whether this app is in the foreground by searching the running processes for one named
 * like the package and marked with foreground importance. A null context, service, process list or
 * package name yields false, as does finding no match.
 */
package com.yahoo.mobile.client.android.ecstore.coroutine

import android.app.ActivityManager
import android.content.Context

import kotlinx.coroutines.coroutineScope

/**
 * Determine whether the application is running in foreground
 */
suspend fun isAppInForeground(context: Context?): Boolean = coroutineScope {
    if (context == null) return@coroutineScope false
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return@coroutineScope false
    val processes = activityManager.runningAppProcesses ?: return@coroutineScope false
    val packageName = context.packageName ?: return@coroutineScope false
    processes.forEach {
        // Null entries in the list are skipped.
        it ?: return@forEach
        if (it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName) return@coroutineScope true

    }
    false
}
