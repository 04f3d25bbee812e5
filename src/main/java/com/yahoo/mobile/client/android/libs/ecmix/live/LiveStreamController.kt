package com.yahoo.mobile.client.android.libs.ecmix.live

/**
 * Controls the player of the live stream shown in the pip window.
 */
interface LiveStreamController {
    fun pause()
    fun resume()
    fun stop()
    fun release()
}
