/*
 * Adapts a SimpleExoPlayer to the TDSPlayer interface, so callers work with TDS types instead of
 * ExoPlayer ones. Getters and commands pass straight through to the wrapped player, while integer
 * playback states and ExoPlaybackException types are translated into TDSPlaybackState and
 * TDSPlaybackExceptionType values. Each TDS listener that is added gets wrapped in an ExoPlayer
 * listener. The two maps remember that wrapper, so the matching remove call can detach the same
 * object from the player.
 */
package com.yahoo.mobile.client.android.tripledots.video

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSMediaSource
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlaybackExceptionType
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlaybackState
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerEventListener
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerVideoListener

class TDSDefaultPlayer(val exoPlayer: SimpleExoPlayer) : TDSPlayer {

    /**
     * Maps each TDS event listener to the ExoPlayer wrapper built for it, because removal must
     * hand ExoPlayer the same wrapper object that was added.
     */
    private val eventListenerMap = mutableMapOf<TDSPlayerEventListener, Player.EventListener>()

    /**
     * Holds the same kind of pairing for video listeners, read by removeVideoListener.
     */
    private val videoListenerMap = mutableMapOf<TDSPlayerVideoListener, VideoListener>()

    override fun getCurrentPosition(): Long = exoPlayer.currentPosition

    override fun getDuration(): Long = exoPlayer.duration

    override fun getPlaybackState(): TDSPlaybackState = convertPlaybackState(exoPlayer.playbackState)

    override fun getVolume(): Float = exoPlayer.volume

    override fun isLoading(): Boolean = exoPlayer.isLoading

    override fun addPlayerListener(listener: TDSPlayerEventListener) {
        // The wrapper forwards only errors and state changes, converting each to TDS types. Adding
        // the same listener again replaces its map entry, so a later remove detaches only the
        // newest wrapper.
        val exoEventListener = object : Player.EventListener {

            override fun onPlayerError(error: ExoPlaybackException) {
                listener.onPlayerError(error.createPlaybackExceptionType())
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                listener.onPlayerStateChanged(playWhenReady, convertPlaybackState(playbackState))
            }
        }
        eventListenerMap[listener] = exoEventListener
        exoPlayer.addListener(exoEventListener)
    }

    override fun addVideoListener(listener: TDSPlayerVideoListener) {
        val exoVideoListener = object : VideoListener {

            override fun onRenderedFirstFrame() {
                listener.onRenderedFirstFrame()
            }
        }
        videoListenerMap[listener] = exoVideoListener
        exoPlayer.addVideoListener(exoVideoListener)
    }

    /**
     * Only a TDSDefaultMediaSource is accepted; any other TDSMediaSource makes the cast throw
     * ClassCastException.
     */
    override fun prepare(source: TDSMediaSource) {
        exoPlayer.prepare((source as TDSDefaultMediaSource).exoMediaSource)
    }

    override fun release() {
        exoPlayer.release()
    }

    /**
     * Detaches the wrapper stored for this listener; a listener that was never added is ignored.
     */
    override fun removePlayerListener(listener: TDSPlayerEventListener) {
        val exoEventListener = eventListenerMap[listener]
        if (exoEventListener != null) {
            exoPlayer.removeListener(exoEventListener)
        }
    }

    override fun removeVideoListener(listener: TDSPlayerVideoListener) {
        val exoVideoListener = videoListenerMap[listener]
        if (exoVideoListener != null) {
            exoPlayer.removeVideoListener(exoVideoListener)
        }
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer.playWhenReady = playWhenReady
    }

    override fun setVolume(volume: Float) {
        exoPlayer.volume = volume
    }

    override fun stop() {
        exoPlayer.stop()
    }

    /**
     * For example, STATE_READY gives Ready, while any integer outside the four constants falls
     * back to Unknown.
     */
    private fun convertPlaybackState(playbackState: Int): TDSPlaybackState {
        return when (playbackState) {
            Player.STATE_IDLE -> TDSPlaybackState.Idle
            Player.STATE_BUFFERING -> TDSPlaybackState.Buffering
            Player.STATE_READY -> TDSPlaybackState.Ready
            Player.STATE_ENDED -> TDSPlaybackState.Ended
            else -> TDSPlaybackState.Unknown
        }
    }

    /**
     * A null receiver makes this?.type null, which falls to the else branch and yields Unknown.
     */
    internal fun ExoPlaybackException?.createPlaybackExceptionType(): TDSPlaybackExceptionType {
        return when (this?.type) {
            ExoPlaybackException.TYPE_SOURCE -> TDSPlaybackExceptionType.Source
            ExoPlaybackException.TYPE_RENDERER -> TDSPlaybackExceptionType.Render
            // An out-of-memory error is reported as an unexpected error caused by OutOfMemoryError.
            ExoPlaybackException.TYPE_UNEXPECTED -> if (this.cause is OutOfMemoryError) {
                TDSPlaybackExceptionType.OutOfMemory
            } else {
                TDSPlaybackExceptionType.Unexpected
            }
            ExoPlaybackException.TYPE_REMOTE -> TDSPlaybackExceptionType.Remote
            else -> TDSPlaybackExceptionType.Unknown
        }
    }
}
