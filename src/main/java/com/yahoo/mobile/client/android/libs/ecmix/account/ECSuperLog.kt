package com.yahoo.mobile.client.android.libs.ecmix.account

import android.util.Log

/**
 * Debug logging for the account module; the message is built only when debug logging is on for
 * the tag.
 */
internal object ECSuperLog {

    inline fun d(tag: String, message: () -> String) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message())
        }
    }
}
