/*
 * Exposes a flow of categories responses as a flow of category lists, wrapping each downstream
 * collector in the path-mapping collector when collection begins.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientGetCategoryPathMapFlow(private val thisUnsafeTransform: Flow<ShpCategories>) : Flow<List<ShpCategory>> {

    override suspend fun collect(collector: FlowCollector<List<ShpCategory>>) =
        thisUnsafeTransform.collect(ShpShoppingClientGetCategoryPathMapCollector(collector))
}
