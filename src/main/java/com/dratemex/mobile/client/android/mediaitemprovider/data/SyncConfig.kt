package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SyncConfig @JvmOverloads constructor(
    val syncEnabled : Boolean = false,
    // Unique id to use when adding sync media items
    val syncSessionId : String = "",
    // Target time behind the live edge
    val behindLiveEdgeMs : Long = 30000,
    // Sync accuracy within the configured time
    val syncAccuracyMs : Long = 100,
    // Refresh stream if sync reaches this threshold
    val streamRefreshThresholdMs : Long = 0,

    //Pause playback if stays ahead of target beyond this time
    val pauseOnAhead : Boolean = false,
    //Play after pulling back to within this range.
    val pauseToPullbackThresholdMs : Long = 2000,
    //Seek to smoothly catch up to target range
    val seekToCatchUp : Boolean = false,
    // Choose seek and play if playback falls behind target beyond this time
    val seekThresholdMs : Long = 2000,
    //Ahead correction rate
    val fastForwardRate : Float = 1.2f,
    //Behind correction rate
    val slowDownRate : Float = 0.8f,
) : Parcelable {
}
