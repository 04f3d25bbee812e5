/*
 * Builds a cold flow that fetches a promotion's product list on each collection and emits the
 * response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import kotlinx.coroutines.flow.flow

internal fun comboPackProductsFlow(promotionId: String, queryMap: Map<String, String>) = flow { emit(ShpShoppingApiClient.instance.mapiService.getPromotionProductsV2(promotionId, "PP", queryMap)) }
