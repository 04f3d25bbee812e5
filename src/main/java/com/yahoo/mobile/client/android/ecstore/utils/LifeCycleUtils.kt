
/*
 * Null-tolerant liveness checks for an activity or fragment, returning false for null input or any
 * teardown state.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import android.app.Activity

import androidx.fragment.app.Fragment

object LifeCycleUtils {

@JvmName("isValid")
fun isValid(fragment: Fragment?): Boolean {
    fragment ?: return false
    val activity = fragment.activity
    // A fragment counts as valid only when its host activity also passes the activity check.
    return null != activity && !(activity.isFinishing || activity.isDestroyed)
            && fragment.isAdded && !(fragment.isDetached || fragment.isRemoving)
}

@JvmName("isValid")
fun isValid(activity: Activity?): Boolean {
    activity ?: return false
    return !(activity.isFinishing || activity.isDestroyed)
}
}
