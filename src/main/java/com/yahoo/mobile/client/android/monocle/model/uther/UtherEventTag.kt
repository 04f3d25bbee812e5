package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A tag-only event of a product or seller, with an optional icon.
 */
data class UtherEventTag(
    val tag: String? = null,
    val icon: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
)
