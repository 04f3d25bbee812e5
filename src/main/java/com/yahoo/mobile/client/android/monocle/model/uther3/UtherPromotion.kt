package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * A promotion referred to by products; tag is the badge shown on them.
 */
data class UtherPromotion(
    val id: String? = null,
    val tag: String? = null,
)
