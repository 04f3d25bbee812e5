package com.yahoo.mobile.client.android.monocle.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    /**
     * The activity a context belongs to, found by unwrapping context wrappers; null when the
     * context is not tied to an activity, e.g. the application context.
     */
    @JvmStatic
    fun getActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
