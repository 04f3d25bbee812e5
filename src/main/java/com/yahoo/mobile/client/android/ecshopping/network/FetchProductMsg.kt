/*
 * Fetches the product message over GraphQL, sending the account manager's full cookies with a
 * request body built from the given builder, and emits the single response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgResponse

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun fetchProductMsg(builder: GraphQLBodyBuilder, collector: FlowCollector<ShpProductMsgResponse>) {
  // The body is built on each call, so every collection sends a freshly built request.
  collector.emit(ShpShoppingApiClient.instance.graphQLService.getProductMsg(ShpAccountManager.instance.fullCookies, builder.build()))
}
