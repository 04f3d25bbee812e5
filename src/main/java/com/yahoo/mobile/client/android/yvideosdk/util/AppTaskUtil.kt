/*
 * Finds this app's AppTask entries through ActivityManager. Both public getAppTask overloads share
 * one private lookup. That lookup compares either the running task id or the persistent id and
 * returns the first match or null. navigateToLauncher instead brings forward a task started from a
 * launcher intent.
 */
package com.yahoo.mobile.client.android.yvideosdk.util

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.AppTask
import android.content.Context
import kotlin.jvm.JvmStatic

object AppTaskUtil {
    @JvmStatic
    fun getAppTask(activity: Activity): AppTask? {
        return getAppTask(activity, activity.taskId, false)
    }

    @JvmStatic
    fun navigateToLauncher(context: Context) {
        val activityManager =
            context.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks ?: return
        var task: AppTask? = null
        // When several tasks carry a launcher category the last one in the list wins; if none
        // does, nothing is moved to the front.
        for (appTask in appTasks) {
            val taskInfo = appTask.taskInfo ?: continue
            if (taskInfo.baseIntent == null || taskInfo.baseIntent.categories == null) {
                continue
            }
            for (category in taskInfo.baseIntent.categories) {
                // Matches by substring, so any category text containing the launcher category name
                // counts.
                if (category.contains("android.intent.category.LAUNCHER")) {
                    task = appTask
                }
            }
        }
        task?.moveToFront()
    }

    @JvmStatic
    fun getAppTask(context: Context, persistentTaskId: Int): AppTask? {
        return getAppTask(context, persistentTaskId, true)
    }

    @JvmStatic
    private fun getAppTask(context: Context, taskId: Int, isPersistentTaskId: Boolean): AppTask? {
        val activityManager =
            context.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks
        for (appTask in appTasks) {
            val taskInfo = appTask.taskInfo
            val id = if (isPersistentTaskId) taskInfo.persistentId else taskInfo.id
            // Tasks whose id is -1 are never returned, even when their persistentId equals the
            // requested one.
            val valid = taskInfo.id != -1
            if (id == taskId && valid) {
                return appTask
            }
        }
        return null
    }
}
