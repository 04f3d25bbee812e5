/*
 * Holds the playback speed, which defaults to normal 1.0 speed.
 */
package com.dratemex.mobile.client.android.player

data class PlaybackParameters @JvmOverloads constructor(
        val playbackSpeed: Float = 1.0f
)
