package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A store entry of the listing. An entry with a positive totalHitCount carries only the total
 * number of matching stores.
 */
data class UtherStoreDd(
    val id: String? = null,
    val name: String? = null,
    val storeUrl: String? = null,
    val logoImageUrl: String? = null,
    val productCount: String? = null,
    val likeCount: String? = null,
    val avgRating: String? = null,
    val rating: String? = null,
    val property: String? = null,
    val storeTag: List<String>? = null,
    val totalHitCount: Int = 0,
)
