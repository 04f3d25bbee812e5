/*
 * Adapts a MediaControllerCompat to MediaController.MediaPlayerControl so a MediaController widget
 * can drive a media session. Playback state and metadata are cached at construction and kept
 * current by a registered callback. Queries such as position, buffering and duration read only
 * those caches, while play, pause and seek go straight to the transport controls. Mute and unmute
 * share one saved volume held in the companion object, so it is common to every instance. release
 * unregisters the callback and stops playback, and ends use of the instance.
 */
package com.yahoo.mobile.client.android.libs.live

import android.media.AudioManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.MediaController

/**
 * A controller implement [MediaController.MediaPlayerControl] for constructing [MediaController] to control a player by media key.
 *
 * @property mediaControllerCompat MediaControllerCompat instance
 */
class PlayerControl(private val mediaControllerCompat: MediaControllerCompat) : MediaController.MediaPlayerControl {

    companion object {
        /**
         * Saved volume for unmute; -1 means nothing is saved.
         */
        private var previousVolume = -1
    }

    private var lastMediaMetadataCompat: MediaMetadataCompat? = mediaControllerCompat.metadata
    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            lastMediaMetadataCompat = metadata
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            lastPlaybackState = state
        }
    }
    private var lastPlaybackState: PlaybackStateCompat?

    init {
        mediaControllerCompat.registerCallback(callback)
        // The callback is registered before the snapshot is read, so updates that arrive later
        // overwrite this initial value.
        lastPlaybackState = mediaControllerCompat.playbackState
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        // Seeking is allowed only when the session advertises ACTION_SEEK_TO; if actions holds
        // only play and pause this gives false, and before any state arrives it assumes true.
        return lastPlaybackState?.run { actions and PlaybackStateCompat.ACTION_SEEK_TO != 0L } ?: true
    }

    override fun canSeekForward(): Boolean {
        return lastPlaybackState?.run { actions and PlaybackStateCompat.ACTION_SEEK_TO != 0L } ?: true
    }

    override fun getAudioSessionId(): Int = throw UnsupportedOperationException()

    override fun getBufferPercentage() =
        lastPlaybackState?.run {
            // Percentage is bufferedPosition * 100 / duration, e.g. 30000 buffered of 120000 gives
            // 25; an unknown duration of 0 reports 100 to avoid dividing by zero.
            val duration = getDuration().toLong()
            (if (duration == 0L) 100L else bufferedPosition.times(100).div(duration)).toInt()
        } ?: 0

    /**
     * Example: position 10000, last update 2000 ms ago, speed 1.5 while playing gives 10000 + 3000
     * = 13000; when paused it gives 10000.
     */
    override fun getCurrentPosition() =
        lastPlaybackState?.run {
            // While playing, extrapolate the position from the last update time and playback speed
            (position.takeIf { state != PlaybackStateCompat.STATE_PLAYING }
                ?: (position + ((SystemClock.elapsedRealtime() - lastPositionUpdateTime).toInt() * playbackSpeed).toLong())
                ).toInt()
        } ?: 0

    /**
     * Duration in milliseconds from the cached metadata, or 0 when no metadata has been seen.
     */
    override fun getDuration() =
        lastMediaMetadataCompat?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)?.toInt() ?: 0

    override fun isPlaying() = lastPlaybackState?.run {
        state == PlaybackStateCompat.STATE_PLAYING
    } ?: false

    /**
     * Mute player
     *
     */
    fun mute() {
        // Only a non-zero volume is saved, so muting twice does not overwrite the saved level with
        // 0.
        mediaControllerCompat.playbackInfo.currentVolume.takeIf { it != 0 }?.let { previousVolume = it }
        mediaControllerCompat.setVolumeTo(
            0,
            AudioManager.FLAG_PLAY_SOUND
        )
    }

    override fun pause() {
        mediaControllerCompat.transportControls.pause()
    }

    /**
     * Remove callback and stop player
     *
     */
    fun release() {
        mediaControllerCompat.unregisterCallback(callback)
        mediaControllerCompat.transportControls.stop()
    }

    override fun seekTo(pos: Int) {
        mediaControllerCompat.transportControls.seekTo(pos.toLong())
    }

    override fun start() {
        mediaControllerCompat.transportControls.play()
    }

    /**
     * Unmute player
     *
     */
    fun unmute() {
        val mediaPlaybackInfo = mediaControllerCompat.playbackInfo
        // If the volume is already non-zero, for example raised elsewhere after mute, the saved
        // level is dropped instead of applied; otherwise it is restored only when one was saved.
        if (mediaPlaybackInfo.currentVolume != 0) {
            previousVolume = -1
        } else if (previousVolume > 0) {
            mediaControllerCompat.setVolumeTo(
                previousVolume,
                AudioManager.FLAG_PLAY_SOUND
            )
        }
    }
}
