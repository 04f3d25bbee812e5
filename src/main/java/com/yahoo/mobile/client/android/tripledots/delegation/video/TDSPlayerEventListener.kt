/*
 * Receives player state changes, together with the play-when-ready flag, and playback errors by
 * category.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

interface TDSPlayerEventListener {
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: TDSPlaybackState)
    fun onPlayerError(errorCode: TDSPlaybackExceptionType)
}
