package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * An event of a product or seller. Times are ISO 8601 strings; isDisplay tells whether a price tag
 * is shown.
 */
data class UtherEventTag(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val tag: String? = null,
    val icon: String? = null,
    val startTs: String? = null,
    val endTs: String? = null,
    val isDisplay: Boolean? = null,
    val images: List<UtherImageDimensions>? = null,
)
