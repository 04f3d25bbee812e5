package com.yahoo.mobile.client.android.ecstore.models

/**
 * StoreCollectionsData wraps the [StoreCollections] of a response
 */
data class StoreCollectionsData(
    @JvmField
    val collections: StoreCollections?
)
