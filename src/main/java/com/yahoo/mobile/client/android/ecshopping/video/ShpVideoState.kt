/*
 * Carries a video's start position, autoplay flag and mute flag as a Parcelable, so they can
 * travel with the fullscreen player's intent.
 */
package com.yahoo.mobile.client.android.ecshopping.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defaults mean muted autoplay from the beginning; startTime receives the ExoPlayer position in
 * milliseconds.
 */
@Parcelize
data class ShpVideoState(
        var startTime: Long = 0,
        var isAutoPlay: Boolean = true,
        var isMuted: Boolean = true
) : Parcelable
