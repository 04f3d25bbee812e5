/*
 * Requests product promises through the GraphQL service and emits the single response; if the
 * request throws, nothing is emitted.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun fetchProductPromises(collector: FlowCollector<ShpProductPromises>) {
  collector.emit(ShpShoppingApiClient.instance.graphQLService.getProductPromises())
}
