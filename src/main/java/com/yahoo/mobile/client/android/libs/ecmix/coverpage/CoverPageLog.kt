package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import android.util.Log

/**
 * Logs this text at debug level under [tag] when debug logging is on for the tag.
 */
internal fun String.d(tag: String) {
    if (Log.isLoggable(tag, Log.DEBUG)) {
        Log.d(tag, this)
    }
}
