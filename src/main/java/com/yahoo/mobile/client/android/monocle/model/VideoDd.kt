package com.yahoo.mobile.client.android.monocle.model

/**
 * A video display unit in the listing: a product together with the video it plays.
 */
data class VideoDd(
    val product: MNCProduct,
    val video: MNCVideo,
)
