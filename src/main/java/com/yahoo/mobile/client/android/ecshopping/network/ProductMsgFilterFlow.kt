/*
 * Wraps an upstream product message flow so that each collection routes its values through a
 * ShpShoppingClientProductMsgFilter built around the caller's collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProductMsgFilterFlow(private val unsafeTransform: Flow<ShpProductMsgData>) : Flow<ShpProductMsgData> {
  /**
   * Upstream is collected again on every collect call.
   */
  override suspend fun collect(collector: FlowCollector<ShpProductMsgData>) = unsafeTransform.collect(ShpShoppingClientProductMsgFilter(collector))
}
