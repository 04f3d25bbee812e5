/*
 * Adapts a flow of ShpFullSitePromotions into a flow of their promotion lists by collecting the
 * upstream through FullSitePromotionMapCollector, so a missing list ends the whole collection with
 * an IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps each [ShpFullSitePromotions] to its [ShpFullSitePromotions.fullSitePromotions].
 */
class FullSitePromotionMapFlow(
    private val flow: Flow<ShpFullSitePromotions>
) : Flow<ShpFullSitePromotionList> {
    override suspend fun collect(collector: FlowCollector<ShpFullSitePromotionList>) {
        // Emits are chained suspend calls, so the upstream waits until each downstream emit
        // returns.
        flow.collect(
            FullSitePromotionMapCollector(
                collector = collector
            )
        )
    }
}
