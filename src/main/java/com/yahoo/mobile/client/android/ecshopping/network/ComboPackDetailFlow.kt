/*
 * Wraps one promotion-detail request in a cold flow that emits its single response on each
 * collection.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import kotlinx.coroutines.flow.flow

internal fun comboPackDetailFlow(promotionId: String, queryMap: Map<String, String>) = flow { emit(ShpShoppingApiClient.instance.mapiService.getPromotionDetail(promotionId, "PP", queryMap)) }
