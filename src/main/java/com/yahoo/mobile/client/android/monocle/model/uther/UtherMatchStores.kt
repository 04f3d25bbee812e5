package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A store matching the keyword of a store search.
 */
data class UtherMatchStores(
    val storeId: String? = null,
    val storeName: String? = null,
    val storeUrl: String? = null,
    val iconUri: String? = null,
    val newRatingAvg: String? = null,
    val ratingPeople: String? = null,
    val productCount: String? = null,
    val property: String? = null,
    val storeTags: List<String>? = null,
)
