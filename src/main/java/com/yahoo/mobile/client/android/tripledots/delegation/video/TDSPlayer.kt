/*
 * Player abstraction through which a TDSMediaSource is loaded with prepare and run via
 * setPlayWhenReady, with state, error and first-frame events going to the listeners registered
 * here.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

interface TDSPlayer {

    fun getVolume(): Float
    fun setVolume(volume: Float)
    fun isLoading(): Boolean
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun getPlaybackState(): TDSPlaybackState

    fun prepare(source: TDSMediaSource)
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun stop()
    fun seekTo(positionMs: Long)
    fun release()

    /**
     * Event listeners and video listeners are kept in separate registrations, each with its own
     * remove call.
     */
    fun addPlayerListener(listener: TDSPlayerEventListener)
    fun removePlayerListener(listener: TDSPlayerEventListener)
    fun addVideoListener(listener: TDSPlayerVideoListener)
    fun removeVideoListener(listener: TDSPlayerVideoListener)
}
