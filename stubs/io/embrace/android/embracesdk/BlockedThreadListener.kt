// Stand-in for io.embrace:embrace-android-sdk (not served): the listener that the SDK's ANR
// watchdog tells when the watched thread blocks, stays blocked, and unblocks.
package io.embrace.android.embracesdk

internal interface BlockedThreadListener {
    fun onThreadBlocked(thread: Thread, timestamp: Long)

    fun onThreadBlockedInterval(thread: Thread, timestamp: Long)

    fun onThreadUnblocked(thread: Thread, timestamp: Long)
}
