package com.quatador.o2.android.vrmsdk

/**
 * Told by the player how the content video (not the ads) plays.
 */
interface ContentVideoTracker {
    /** Why the content video could not be played. */
    enum class Reason {
        CONNECTION_ERROR,
        PLAYBACK_ERROR
    }

    fun notifyDurationReceived(durationMs: Long)

    fun notifyError(reason: Reason)

    fun notifyFinished()

    fun notifyPaused()

    fun notifyResumed()

    fun notifyViewportSize(width: Int, height: Int)
}
