/*
 * Turns each categories response into a list of categories made of the path entries followed by
 * the current category, and forwards that list downstream.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory

import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientGetCategoryPathMapCollector(private val thisUnsafeFlow: FlowCollector<List<ShpCategory>>) : FlowCollector<ShpCategories> {

    /**
     * A missing shoppingCategory yields an empty list, and a null path adds no entries; for
     * example, path [A, B] for category C gives [A, B, C].
     */
    override suspend fun emit(value: ShpCategories) {
        // The path ends with a copy of the category itself
        return thisUnsafeFlow.emit(value.shoppingCategory?.let {
            (it.path ?: emptyList<ShpCategory>()) + ShpCategory().apply {
                // The copy carries only id, level and title; its other fields keep ShpCategory's
                // defaults.
                id = it.id
                level = it.level
                title = it.title
            }
        } ?: emptyList<ShpCategory>())
    }
}
