/*
 * Decorates an upstream promotion flow so that every value it emits is also written to the
 * product's coBrandedCardPromotion, through CoBrandedCardPromotionProductCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CoBrandedCardPromotionProductFlow(
    private val upstream: Flow<ShpItemPageCoBrandedCardPromotion>,
    private val product: ShpItemPageProduct,
) : Flow<ShpItemPageCoBrandedCardPromotion> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageCoBrandedCardPromotion>) {
        // The product changes only while this flow is being collected; building the flow alone
        // touches nothing.
        upstream.collect(
            CoBrandedCardPromotionProductCollector(collector, product)
        )
    }
}
