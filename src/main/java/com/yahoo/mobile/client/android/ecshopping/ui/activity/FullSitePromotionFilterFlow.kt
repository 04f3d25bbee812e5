/*
 * Routes every promotion list from the wrapped upstream flow through
 * FullSitePromotionFilterCollector before the downstream collector sees it, so that collector
 * alone decides what is passed on.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes the upstream promotion lists through [FullSitePromotionFilterCollector].
 */
class FullSitePromotionFilterFlow(
    private val flow: Flow<ShpFullSitePromotionList>
) : Flow<ShpFullSitePromotionList> {
    override suspend fun collect(collector: FlowCollector<ShpFullSitePromotionList>) {
        // Each collect call builds its own wrapping collector, so separate collections share no
        // state.
        flow.collect(
            FullSitePromotionFilterCollector(
                collector = collector
            )
        )
    }
}
