/*
 * Wraps an upstream detail flow so that collecting it yields item-page promotions, converted by
 * CoBrandedCardPromotionCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CoBrandedCardPromotionFlow(
    private val upstream: Flow<ShpCoBrandedCardPromotionDetail>,
) : Flow<ShpItemPageCoBrandedCardPromotion?> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageCoBrandedCardPromotion?>) {
        // Each collect starts a new upstream collection with a fresh converter, and any exception
        // from upstream or downstream propagates out uncaught.
        upstream.collect(
            CoBrandedCardPromotionCollector(collector)
        )
    }
}
