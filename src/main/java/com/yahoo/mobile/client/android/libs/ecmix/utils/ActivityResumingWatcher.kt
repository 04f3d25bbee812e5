/*
 * Lifecycle callback that forwards every activity resume to a required lambda and every pause to
 * an optional one; the base class leaves all other events as no-ops.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity

class ActivityResumingWatcher(
    private val whenActivityResumed: (activity: Activity) -> Unit,
    private val whenActivityPaused: ((activity: Activity)-> Unit)? = null
): ECSuperActivityLifecycleCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        whenActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        whenActivityPaused?.invoke(activity)
    }
}
