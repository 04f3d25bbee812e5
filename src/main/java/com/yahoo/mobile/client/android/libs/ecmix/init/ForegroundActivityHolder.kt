/*
 * Keeps a weak reference to the most recently resumed FragmentActivity, so `activity` returns null
 * once that activity pauses or is garbage-collected.
 */
package com.yahoo.mobile.client.android.libs.ecmix.init

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperActivityLifecycleCallbacks
import java.lang.ref.WeakReference

class ForegroundActivityHolder : ECSuperActivityLifecycleCallbacks() {
    private var activityRef: WeakReference<FragmentActivity>? = null

    val activity: FragmentActivity?
        get() = activityRef?.get()

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the held activity is the one pausing, so another activity resumed
        // before this pause stays held.
        if (this.activity == activity) {
            activityRef = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A resumed activity that is not a FragmentActivity leaves the previous reference
        // untouched.
        if (activity is FragmentActivity) {
            activityRef = WeakReference(activity);
        }
    }
}
