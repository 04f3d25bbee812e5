package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus

/**
 * The receiver's "query-status-res" message, its answer to a queryStatus command.
 */
data class CastStatus(
    val event: String? = null,
    val data: Data = Data()
)

/**
 * The status body; playbackState is "playing", "paused", "ended" or "error".
 */
data class Data(
    val playbackState: String? = null
)
