/*
 * Playback states reported by TDSPlayer.getPlaybackState and
 * TDSPlayerEventListener.onPlayerStateChanged.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

enum class TDSPlaybackState {
    Idle,
    Buffering,
    Ready,
    Ended,
    Unknown
}
