package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * StoreCollections represents part of [StoreCollectionsData]
 */
data class StoreCollections(
    @JvmField
    var total: Int = 0,
    @SerializedName("collection")
    @JvmField
    val collections: List<StoreCollection>? = null
) {
    /**
     * Get valid collections. We say a collection is valid when its store is present and open
     */
    fun getValidCollections(): List<StoreCollection>? {
        // Returns null when collections is absent, but an empty list when none qualify; a null
        // store or isOpen that is not true drops the collection.
        return collections?.run {
            filter { collection ->
                collection.store?.isOpen == true
            }
        }
    }
}
