package com.quatador.mobile.privacy

import android.content.Context
import android.util.Log

/**
 * Debug logging of the privacy SDK; writes only once initDebugFlag found a debug setup.
 */
internal object PrivacyLogger {
    @Volatile
    private var debug = false

    @JvmStatic
    fun initDebugFlag(context: Context) {
        debug = PrivacyUtils.isOnDebugMode(context)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (debug) {
            Log.d(tag, message)
        }
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) {
        if (debug) {
            Log.e(tag, message, throwable)
        }
    }
}
