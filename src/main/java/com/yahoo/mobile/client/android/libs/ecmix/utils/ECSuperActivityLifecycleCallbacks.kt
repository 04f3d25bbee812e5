/*
 * Open base class that implements all seven activity lifecycle callbacks as no-ops. Subclasses
 * override only the events they need, as ActivityResumingWatcher does for resume and pause.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ECSuperActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
