/*
 * Presents a flow of raw String payloads as a flow of ShpMyAccountRedeemData. Each collect
 * subscribes upstream again through ShpShoppingClientRedeemDataCollector, so one unparseable
 * string fails that whole collection.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpShoppingClientRedeemDataFlow(private val unsafeTransform: Flow<String>) : Flow<ShpMyAccountRedeemData> {
    override suspend fun collect(collector: FlowCollector<ShpMyAccountRedeemData>) {
        unsafeTransform.collect(ShpShoppingClientRedeemDataCollector(collector))
    }
}
