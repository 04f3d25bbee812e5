/*
 * Told of a player's state changes and of its playback errors.
 */
package com.yahoo.mobile.client.android.monocle.video

interface IMNCPlayerEventListener {
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: MNCPlaybackState)

    fun onPlayerError(error: MNCPlaybackExceptionType)
}
