/*
 * Maps each upstream co-branded card promotion detail to the item-page promotion model and
 * forwards it downstream; CoBrandedCardPromotionFlow creates one of these for each collection.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import kotlinx.coroutines.flow.FlowCollector

internal class CoBrandedCardPromotionCollector(
    private val collector: FlowCollector<ShpItemPageCoBrandedCardPromotion?>
) : FlowCollector<ShpCoBrandedCardPromotionDetail> {

    override suspend fun emit(value: ShpCoBrandedCardPromotionDetail) {
        // The conversion runs for each emitted value, so nothing is cached between emissions.
        val promotion = value
            .let(ShpItemPageCoBrandedCardPromotion::from)

        collector.emit(promotion)
    }
}
