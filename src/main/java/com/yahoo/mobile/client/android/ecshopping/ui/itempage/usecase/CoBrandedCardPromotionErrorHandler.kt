package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import kotlinx.coroutines.flow.FlowCollector

internal class CoBrandedCardPromotionErrorHandler {
    /**
     * Takes the downstream collector but emits nothing, so failures produce no value.
     */
    suspend fun handle(
        collector: FlowCollector<ShpItemPageCoBrandedCardPromotion>,
        e: Throwable
    ) {
        // The message is built but not logged; the error is swallowed.
        "loadCoBrandedCardPromotions(): $e"
    }
}
