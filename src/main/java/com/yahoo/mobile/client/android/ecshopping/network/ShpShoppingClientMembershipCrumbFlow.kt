package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpCrumb
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of [ShpCrumb] to a flow of crumb strings.
 */
class ShpShoppingClientMembershipCrumbFlow(private val unsafeTransform: Flow<ShpCrumb>) :
    Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each upstream crumb is unwrapped and forwarded as it arrives; upstream exceptions reach
        // the caller of collect.
        unsafeTransform.collect(ShpShoppingClientMembershipCrumbCollector(collector))
    }
}
