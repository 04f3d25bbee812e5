/*
 * Maps a flow of product message responses to a flow of their data by collecting upstream through
 * ProductMsgMapCollector; nothing runs until collect is called.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProductMsgMapFlow(private val unsafeTransform: Flow<ShpProductMsgResponse>) : Flow<ShpProductMsgData> {
  /**
   * Exceptions thrown upstream or while mapping surface from this collect call.
   */
  override suspend fun collect(collector: FlowCollector<ShpProductMsgData>) = unsafeTransform.collect(ProductMsgMapCollector(collector))
}
