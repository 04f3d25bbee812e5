package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A category defined by the seller of a store.
 */
data class UtherStoreCategory(
    val storeCategoryId: String? = null,
    val name: String? = null,
    val level: String? = null,
    val count: String? = null,
)
