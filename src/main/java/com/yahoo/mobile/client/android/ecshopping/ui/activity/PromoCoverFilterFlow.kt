/*
 * Filters an upstream promo-cover flow and drops results whose cover list is null or empty.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PromoCoverFilterFlow(private val upstream: Flow<ShpPromoCovers>) : Flow<ShpPromoCovers> {

    override suspend fun collect(collector: FlowCollector<ShpPromoCovers>) {
        // Each collect creates a fresh wrapper, which keeps separate collections independent.
        upstream.collect(PromoCoverFilterCollector(collector))
    }
}
