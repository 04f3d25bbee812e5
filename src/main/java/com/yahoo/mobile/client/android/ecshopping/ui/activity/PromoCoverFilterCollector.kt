package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the results that contain at least one promo cover.
internal class PromoCoverFilterCollector(private val collector: FlowCollector<ShpPromoCovers>) :
        FlowCollector<ShpPromoCovers> {

    override suspend fun emit(value: ShpPromoCovers) {
        // Null and empty lists are both dropped, because comparing with true turns a null result
        // into false.
        if (value.promoCovers?.isNotEmpty() == true) {
            collector.emit(value)
        }
    }
}
