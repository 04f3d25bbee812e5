@file:JvmName("ViewActivity")

package com.yahoo.mobile.client.android.tripledots.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The activity the view is shown in, found through the wrappers of its context; null when the
 * context belongs to no activity.
 */
fun View.getActivity(): Activity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

@JvmName("getActivityOf")
fun getActivity(view: View): Activity? = view.getActivity()
