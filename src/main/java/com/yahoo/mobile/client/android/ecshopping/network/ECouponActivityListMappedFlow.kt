/*
 * Presents a flow of activity responses as a flow of activity lists; each collect call collects
 * the source once, wrapping the caller's collector so each response is mapped on emit, and nothing
 * runs before collect.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ECouponActivityListMappedFlow(private val unsafeTransformInlined: Flow<ShpStoreEcouponActivityResponse>) : Flow<ShpStoreEcouponActivityList?> {
    override suspend fun collect(collector: FlowCollector<ShpStoreEcouponActivityList?>) {
        unsafeTransformInlined.collect(ECouponActivityListMapCollector(collector))
    }
}
