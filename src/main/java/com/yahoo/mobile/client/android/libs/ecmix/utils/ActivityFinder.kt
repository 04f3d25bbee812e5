package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The activity a view lives in, found by unwrapping its context; null for a view whose context
 * holds no activity (such as one made with the application context).
 */
@JvmName("findActivityOf")
fun findActivity(view: View): Activity? = view.findActivity()

fun View.findActivity(): Activity? {
    var context: Context? = context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * The activity a view lives in; throws IllegalStateException when its context holds none.
 */
fun View.requireActivity(): Activity =
    checkNotNull(findActivity()) { "View $this is not attached to an activity" }
