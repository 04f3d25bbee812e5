/*
 * Replaces a failure in the promo covers flow with one NOT_FOUND value, so collectors get a
 * result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitPromoCoversNotFound(collector: FlowCollector<ShpPromoCovers>, it: Throwable) {
  collector.emit(ShpPromoCovers.NOT_FOUND)
}
