/*
 * Adapts a collector of activity lists so it accepts full activity responses, forwarding each
 * response's activities field downstream; the downstream type is nullable, so no null check is
 * made.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityResponse

import kotlinx.coroutines.flow.FlowCollector

class ECouponActivityListMapCollector(private val unsafeFlow: FlowCollector<ShpStoreEcouponActivityList?>) :
    FlowCollector<ShpStoreEcouponActivityResponse> {
    override suspend fun emit(value: ShpStoreEcouponActivityResponse) {
        unsafeFlow.emit(value.activities)
    }
}
