package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Debug log of the A cookie provider; it writes only in debuggable builds of the app.
 */
internal object ACPLog {
    @Volatile
    private var debug = false

    fun initDebugFlag(context: Context) {
        debug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun d(tag: String, message: String) {
        if (debug) {
            Log.d(tag, message)
        }
    }
}
