/*
 * Adapts a flow of simple breaking-info wrappers into a flow of their inner breaking info. Each
 * upstream item yields one emission, in order, and the emitted value may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimpleBreakingInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BreakingInfoMappedFlow(
    private val shpSimpleBreakingInfo: Flow<ShpSimpleBreakingInfo>
) : Flow<ShpBreakingInfo?> {

    override suspend fun collect(collector: FlowCollector<ShpBreakingInfo?>) {
        // Upstream exceptions propagate to whoever collects this flow.
        shpSimpleBreakingInfo.collect {
            collector.emit(it.breakingInfo)
        }
    }
}
