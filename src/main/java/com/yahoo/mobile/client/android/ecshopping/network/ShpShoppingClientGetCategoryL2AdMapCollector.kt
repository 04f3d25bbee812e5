/*
 * Adapts a downstream collector of ad items into one that accepts response data, forwarding only
 * each response's categoryL2Ad.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2AdData

import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientGetCategoryL2AdMapCollector(private val thisUnsafeFlow: FlowCollector<ShpCategoryL2Ad>) : FlowCollector<ShpCategoryL2AdData> {

    /**
     * Suspends until the downstream collector has handled the value.
     */
    override suspend fun emit(value: ShpCategoryL2AdData) {
        return thisUnsafeFlow.emit((value.categoryL2Ad))
    }
}
