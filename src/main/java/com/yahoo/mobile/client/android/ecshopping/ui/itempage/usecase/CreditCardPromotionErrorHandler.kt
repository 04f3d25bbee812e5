package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import kotlinx.coroutines.flow.FlowCollector

internal class CreditCardPromotionErrorHandler {
    /**
     * Takes the downstream collector but emits nothing, so failures produce no value.
     */
    suspend fun handle(
        collector: FlowCollector<ShpItemPageCreditCardPromotion?>,
        e: Throwable
    ) {
        // The message is built but not logged; the error is swallowed.
        "loadCreditCardPromotion(): $e"
    }
}
