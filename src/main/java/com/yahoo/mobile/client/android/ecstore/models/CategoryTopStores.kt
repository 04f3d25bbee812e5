/*
 * CategoryTopStores groups detailed stores by category key, and each store carries its products
 * and counts. allDetailedStores joins every list in the map into one list.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores.DetailedStore

data class CategoryTopStores(
    @JvmField val categoryTopStoresMap: Map<String, List<DetailedStore>>? = null
) {

    /**
     * The list is built lazily once and reused on later reads. A null map gives an empty list, and
     * the order follows the map's values.
     */
    val allDetailedStores: List<DetailedStore> by lazy {
        val combinedStores: MutableList<DetailedStore> = mutableListOf()
        categoryTopStoresMap?.values?.forEach { combinedStores.addAll(it) }
        combinedStores.toList()
    }

    data class DetailedStore(
        @JvmField val storeId: String? = null,
        @JvmField val store: ECStore? = null,
        @JvmField val productItemCount: Int = 0,
        @JvmField val productTotalItemCount: Int = 0,
        @JvmField val products: ECProducts? = null,
        @JvmField val storeCollectedCount: Int = 0
    )

    /**
     * Wraps an optional DetailedStore for a response that holds a single store.
     */
    data class DetailedStoreData(
        val detailedStore: DetailedStore? = null
    )
}
