package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete

/**
 * The receiver's "cast-playback-complete" message: the remote playback reached its end.
 */
data class CastPlaybackComplete(
    val event: String? = null
)
