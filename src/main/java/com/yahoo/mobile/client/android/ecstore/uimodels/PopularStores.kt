/*
 * Builds a popular-stores model from an L1 subcategory response, keeping the category name and
 * only the entries whose store field is set.
 */
package com.yahoo.mobile.client.android.ecstore.uimodels

import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Popular stores of an L1 category
 */
class PopularStores(@JvmField val categoryName: String? = null, @JvmField val stores: List<L1SubCategories.PopularStore>? = null) {

    companion object {
        @JvmStatic
        fun parse(categories: L1SubCategories?): PopularStores? {
            // Stays null when categories, its category or its store list is null, or when the name
            // is null or empty.
            var popularStores: PopularStores? = null

            val currentCategory = categories?.category
            val name = currentCategory?.name
            if (currentCategory != null && name != null && name.isNotEmpty()) {
                categories?.popularStores?.let { list ->
                    // Filter out the stores that the "store" field is null
                    val filteredList = mutableListOf<L1SubCategories.PopularStore>()
                    for (popularStore in list) {
                        if (popularStore.store != null) {
                            filteredList.add(popularStore)
                        }
                    }
                    // If every entry lacks a store, this still returns an object with an empty
                    // list, not null.
                    popularStores = PopularStores(name, filteredList)
                }
            }
            return popularStores
        }
    }
}
