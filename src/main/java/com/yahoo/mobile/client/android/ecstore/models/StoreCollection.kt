package com.yahoo.mobile.client.android.ecstore.models

/**
 * StoreCollection represents part of [StoreCollectionsData]
 */
data class StoreCollection(
    @JvmField
    val description: String? = null,
    @JvmField
    val isFavorite: Boolean = false,
    @JvmField
    val storeId: String? = null,
    @JvmField
    val store: ECStore? = null,
    @JvmField
    val itemCount: Int = 0
)
