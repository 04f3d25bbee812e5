/*
 * Turns each credit card ad into an item-page credit card promotion and decides from the product's
 * special offer whether its impression tracking is skipped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

internal class CreditCardPromotionCollector(
    private val collector: FlowCollector<ShpItemPageCreditCardPromotion?>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpCreditCardAd> {

    override suspend fun emit(value: ShpCreditCardAd) {
        // True unless the product has a special offer: a null specialOffer gives true,
        // hasSpecialOffer() returning true gives false, and false gives true.
        val skipTrackImpression =
            product.specialOffer?.hasSpecialOffer()?.not() ?: true

        val promotion = ShpItemPageCreditCardPromotion.from(value, skipTrackImpression)

        collector.emit(promotion)
    }
}
