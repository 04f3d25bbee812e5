/*
 * Passes downstream only the ShpProductMsgData values whose isValid() returns true. Invalid values
 * are dropped without an error.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientProductMsgFilter<T>(private val unsafeFlow: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a ShpProductMsgData throws ClassCastException.
        if ((value as ShpProductMsgData).isValid()) {
            unsafeFlow.emit(value)
        }
    }
}
