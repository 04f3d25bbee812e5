// Stand-in for io.embrace:embrace-android-sdk (not served): the SDK's internal logger, writing to
// the Android log.
package io.embrace.android.embracesdk.logging

import android.util.Log

internal open class InternalEmbraceLogger {
    fun logDeveloper(tag: String, msg: String) {
        Log.d("[Embrace]", "$tag: $msg")
    }
}
