/*
 * Adapts a collector of product message data so it accepts whole responses, unwrapping each
 * response to productMsg.data.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgResponse

import kotlinx.coroutines.flow.FlowCollector

internal class ProductMsgMapCollector(private val collector: FlowCollector<ShpProductMsgData>) : FlowCollector<ShpProductMsgResponse> {
  override suspend fun emit(value: ShpProductMsgResponse) {
    // Emit suspends until the downstream collector has handled the value.
    collector.emit(value.productMsg.data)
  }
}
