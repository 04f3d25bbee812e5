/*
 * Adapts a flow of credit card ads into item-page promotions for one product through
 * CreditCardPromotionCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CreditCardPromotionFlow(
    private val upstream: Flow<ShpCreditCardAd>,
    private val product: ShpItemPageProduct
) : Flow<ShpItemPageCreditCardPromotion?> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageCreditCardPromotion?>) {
        // The product is read at each emission, not when the flow is built, so later changes to
        // its special offer affect the skip flag.
        upstream.collect(
            CreditCardPromotionCollector(collector, product)
        )
    }
}
