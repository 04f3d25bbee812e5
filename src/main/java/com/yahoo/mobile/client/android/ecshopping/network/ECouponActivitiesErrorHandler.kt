/*
 * Handles a failed coupon-activity load by emitting the fixed NOT_FOUND list once to the given
 * collector, and never inspects the throwable.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList

import kotlinx.coroutines.flow.FlowCollector

internal class ECouponActivitiesErrorHandler {
    // Any failure falls back to the NOT_FOUND list.
    suspend fun run(collector: FlowCollector<ShpStoreEcouponActivityList>, e: Throwable) {
        collector.emit(ShpStoreEcouponActivityList.NOT_FOUND)
    }
}
