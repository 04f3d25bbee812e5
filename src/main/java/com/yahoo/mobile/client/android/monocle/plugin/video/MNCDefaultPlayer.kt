/*
 * Adapts a SimpleExoPlayer to the IMNCPlayer interface. Playback queries and commands pass
 * straight through to the ExoPlayer, with its integer state and error-type codes translated into
 * MNC enums. Each IMNCPlayerEventListener or IMNCPlayerVideoListener that is added gets wrapped in
 * an ExoPlayer listener. The wrapper is kept in a map so the same MNC listener can later be used
 * to find and remove it. prepare accepts only sources built as MNCDefaultMediaSource.
 */
package com.yahoo.mobile.client.android.monocle.plugin.video

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.yahoo.mobile.client.android.monocle.video.IMNCMediaSource
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayer
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayerEventListener
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayerVideoListener
import com.yahoo.mobile.client.android.monocle.video.MNCPlaybackExceptionType
import com.yahoo.mobile.client.android.monocle.video.MNCPlaybackState

class MNCDefaultPlayer(
    val exoPlayer: SimpleExoPlayer
) : IMNCPlayer {
  /**
   * Keyed by the caller's listener and holding the ExoPlayer adapter created for it; removal needs
   * this lookup because ExoPlayer only knows the adapter.
   */
  private val eventListenerMap = mutableMapOf<IMNCPlayerEventListener, Player.EventListener>()
  private val videoListenerMap = mutableMapOf<IMNCPlayerVideoListener, VideoListener>()

  /**
   * Codes not listed become Unknown; for example, STATE_BUFFERING maps to Buffering.
   */
  private fun convertPlaybackState(exoState: Int): MNCPlaybackState {
    return when (exoState) {
      Player.STATE_IDLE -> MNCPlaybackState.Idle
      Player.STATE_BUFFERING -> MNCPlaybackState.Buffering
      Player.STATE_READY -> MNCPlaybackState.Ready
      Player.STATE_ENDED -> MNCPlaybackState.Ended
      else -> MNCPlaybackState.Unknown
    }
  }

  /**
   * A null exception or an unlisted type becomes Unknown. This ExoPlayer version reports running
   * out of memory as an unexpected error.
   */
  private fun createPlaybackExceptionType(exception: ExoPlaybackException?): MNCPlaybackExceptionType {
    return when (exception?.type) {
      ExoPlaybackException.TYPE_SOURCE -> MNCPlaybackExceptionType.Source
      ExoPlaybackException.TYPE_RENDERER -> MNCPlaybackExceptionType.Render
      ExoPlaybackException.TYPE_UNEXPECTED -> MNCPlaybackExceptionType.Unexpected
      ExoPlaybackException.TYPE_REMOTE -> MNCPlaybackExceptionType.Remote
      else -> MNCPlaybackExceptionType.Unknown
    }
  }

  override fun addPlayerListener(listener: IMNCPlayerEventListener) {
    // Only errors and state changes are forwarded, with their codes mapped. For example,
    // onPlayerStateChanged(true, STATE_READY) reaches the listener as (true, Ready).
    val eventListener = object : Player.EventListener {
      override fun onPlayerError(error: ExoPlaybackException) {
        listener.onPlayerError(createPlaybackExceptionType(error))
      }

      override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        listener.onPlayerStateChanged(playWhenReady, convertPlaybackState(playbackState))
      }
    }

    exoPlayer.addListener(eventListener)
    eventListenerMap[listener] = eventListener
  }

  override fun addVideoListener(listener: IMNCPlayerVideoListener) {
    // Only the first-rendered-frame event is forwarded to the MNC listener.
    val videoListener = object : VideoListener {
      override fun onRenderedFirstFrame() {
        listener.onRenderedFirstFrame()
      }
    }

    exoPlayer.addVideoListener(videoListener)
    videoListenerMap[listener] = videoListener
  }

  override fun getCurrentPosition(): Long {
    return exoPlayer.currentPosition
  }

  override fun getDuration(): Long {
    return exoPlayer.duration
  }

  override fun getPlayWhenReady(): Boolean {
    return exoPlayer.playWhenReady
  }

  override fun setPlayWhenReady(playWhenReady: Boolean) {
    exoPlayer.playWhenReady = playWhenReady
  }

  /**
   * Uses the same mapping as the state-change callback, so polled and pushed states agree.
   */
  override fun getPlaybackState(): MNCPlaybackState {
    return convertPlaybackState(exoPlayer.playbackState)
  }

  override fun getVolume(): Float {
    return exoPlayer.volume
  }

  override fun setVolume(volume: Float) {
    exoPlayer.volume = volume
  }

  override fun isLoading(): Boolean {
    return exoPlayer.isLoading
  }

  override fun prepare(source: IMNCMediaSource) {
    // The source must be an MNCDefaultMediaSource; any other IMNCMediaSource makes the cast throw
    // ClassCastException.
    exoPlayer.prepare((source as MNCDefaultMediaSource).exoMediaSource)
  }

  override fun release() {
    exoPlayer.release()
  }

  override fun removePlayerListener(listener: IMNCPlayerEventListener) {
    // A listener that was never added has no map entry, so nothing is removed.
    eventListenerMap[listener]?.let {
      exoPlayer.removeListener(it)
    }
  }

  override fun removeVideoListener(listener: IMNCPlayerVideoListener) {
    // Same lookup as removePlayerListener, using the video adapter map.
    videoListenerMap[listener]?.let {
      exoPlayer.removeVideoListener(it)
    }
  }

  override fun seekTo(positionMs: Long) {
    exoPlayer.seekTo(positionMs)
  }

  override fun stop() {
    exoPlayer.stop()
  }
}
