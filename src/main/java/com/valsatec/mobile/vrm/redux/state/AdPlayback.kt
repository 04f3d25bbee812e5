package com.valsatec.mobile.vrm.redux.state

/**
 * Immutable playback state whose defaults describe an ad not yet started; change it with copy().
 */
data class AdPlayback (
    val positionMs: Long = 0,
    /** ad duration */
    val durationMs: Long = 0,
    /** local video playing status */
    val isStreamPlaying: Boolean = false,
    /** is ad clicked */
    val isClicked: Boolean = false,
    /** is local player muted */
    val isMuted: Boolean = false,
    /** is ad complete */
    val isFinished: Boolean = false,
    /** is skipped the ad */
    val isSkipped: Boolean = false,
    /** the current size of video view */
    val size : Size? = null,
    val error: Error? = null,
    val iconClickedId: String? = null,
    val iconDisplayedId: String? = null
)
