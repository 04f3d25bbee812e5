package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress

/**
 * The receiver's "cast-playback-progress" message, sent while the remote playback runs.
 */
data class CastPlaybackProgress(
    val event: String? = null
)
