/*
 * Fetches promo covers through the GraphQL service and emits that single result; if the request
 * throws, nothing is emitted.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun fetchPromoCovers(collector: FlowCollector<ShpPromoCovers>) {
  collector.emit(ShpShoppingApiClient.instance.graphQLService.getPromoCovers())
}
