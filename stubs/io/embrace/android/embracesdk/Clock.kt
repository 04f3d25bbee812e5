// Stand-in for io.embrace:embrace-android-sdk (not served): the SDK's source of the current time.
package io.embrace.android.embracesdk

internal fun interface Clock {
    fun now(): Long
}
