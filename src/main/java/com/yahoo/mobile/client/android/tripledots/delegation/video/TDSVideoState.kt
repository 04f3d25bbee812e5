/*
 * Parcelable playback settings that by default start at position 0, autoplay and are muted.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSVideoState(
    var startTime: Long = 0,
    var isAutoPlay: Boolean = true,
    var isMuted: Boolean = true,
) : Parcelable
