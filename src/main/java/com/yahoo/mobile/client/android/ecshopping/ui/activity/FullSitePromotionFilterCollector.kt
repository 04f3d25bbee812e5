package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the promotion lists that have valid promotions, as filterHavingPromotions does.
 */
class FullSitePromotionFilterCollector(
    private val collector: FlowCollector<ShpFullSitePromotionList>
) : FlowCollector<ShpFullSitePromotionList> {
    override suspend fun emit(value: ShpFullSitePromotionList) {
        if (value.validPromotions.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
