/*
 * ShpShoppingClientRedeemDataFlow uses this collector. It parses each upstream String with
 * ShpMyAccountRedeemData.parseData and emits the parsed object.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientRedeemDataCollector<T>(
    private val unsafeFlow: FlowCollector<ShpMyAccountRedeemData>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null parse result throws IllegalStateException. The flow then ends with an error
        // instead of skipping the value.
        val data = ShpMyAccountRedeemData.parseData(
            value as String
        ) ?: throw IllegalStateException("Can't parse redeemData")
        unsafeFlow.emit(data)
    }
}
