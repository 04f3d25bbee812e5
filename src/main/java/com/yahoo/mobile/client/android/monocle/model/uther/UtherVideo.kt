package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * The video of a product; type holds its duration.
 */
data class UtherVideo(
    val url: String? = null,
    val width: String? = null,
    val height: String? = null,
    val thumbnail: String? = null,
    val type: String? = null,
)
