/*
 * Fails the product message flow when no account is present, throwing before anything reaches the
 * collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun productMsgAccountMissing(collector: FlowCollector<ShpProductMsgData>) {
  throw IllegalArgumentException("account is null")
}
