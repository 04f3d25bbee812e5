/*
 * Wraps a map of category keys to store entries; postProcess builds categoryTopStores from only
 * the open stores, and the field stays null until postProcess runs.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

data class CategoryTopStoresData(val result: Map<String, List<CategoryTopStores.DetailedStoreData>>? = null) : PostProcessable {

    var categoryTopStores: CategoryTopStores? = null
        private set

    private val categoryStoreMap: Map<String, List<CategoryTopStores.DetailedStore>>?
        get() {
            result?.takeIf { it.isNotEmpty() }?.let {
                return HashMap<String, List<CategoryTopStores.DetailedStore>>().apply {
                    it.forEach {
                        // An entry with no detailedStore is dropped, and a null open flag counts
                        // as closed; a null or empty result gives a null map instead.
                        put(it.key, it.value.mapNotNull { it.detailedStore }.filter { it.store?.isOpen ?: false })
                    }
                }
            }?:return null
        }

    override fun postProcess() {
        categoryTopStores = CategoryTopStores(categoryStoreMap)
    }
}
