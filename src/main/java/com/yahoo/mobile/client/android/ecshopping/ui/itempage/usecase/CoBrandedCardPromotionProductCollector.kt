/*
 * Passes promotions through unchanged while recording each one on the given product;
 * CoBrandedCardPromotionProductFlow creates it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

internal class CoBrandedCardPromotionProductCollector(
    private val collector: FlowCollector<ShpItemPageCoBrandedCardPromotion>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpItemPageCoBrandedCardPromotion> {

    override suspend fun emit(value: ShpItemPageCoBrandedCardPromotion) {
        // The promotion is stored before emitting, so downstream code already sees the product
        // updated; with several emissions the product keeps the last one.
        product.coBrandedCardPromotion = value
        collector.emit(value)
    }
}
