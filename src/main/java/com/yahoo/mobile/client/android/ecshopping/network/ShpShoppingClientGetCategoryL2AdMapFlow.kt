/*
 * Presents a flow of ad response data as a flow of ad items; nothing runs until collected, and
 * each collection goes through the mapping collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2AdData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientGetCategoryL2AdMapFlow(private val thisUnsafeTransform: Flow<ShpCategoryL2AdData>) : Flow<ShpCategoryL2Ad> {

    /**
     * Each collect call starts a new collection of the source flow.
     */
    override suspend fun collect(collector: FlowCollector<ShpCategoryL2Ad>) =
        thisUnsafeTransform.collect(ShpShoppingClientGetCategoryL2AdMapCollector(collector))
}
