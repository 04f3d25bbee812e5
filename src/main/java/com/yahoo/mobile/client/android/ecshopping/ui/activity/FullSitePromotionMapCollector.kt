/*
 * Turns each ShpFullSitePromotions into its promotion list for the downstream collector, and stops
 * the flow with an error rather than emitting when that list is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotions

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that emits [ShpFullSitePromotions.fullSitePromotions] and fails when it is missing.
 */
class FullSitePromotionMapCollector(
    private val collector: FlowCollector<ShpFullSitePromotionList>
) : FlowCollector<ShpFullSitePromotions> {
    override suspend fun emit(value: ShpFullSitePromotions) {
        // checkNotNull throws IllegalStateException with this message when the list is null, which
        // ends collection and propagates out of collect; a non-null list is forwarded unchanged.
        collector.emit(checkNotNull(value.fullSitePromotions) { "fullSitePromotions is null" })
    }
}
