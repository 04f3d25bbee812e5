/*
 * Applies a loaded credit card promotion, which may be null, to both the product and the use
 * case's live data.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

internal class CreditCardPromotionHandler(
    private val product: ShpItemPageProduct,
    private val useCase: ShpItemPageUseCase<*>
) {
    suspend fun handle(promotion: ShpItemPageCreditCardPromotion?) {
        product.creditCardPromotion = promotion
        // postValue delivers on the main thread, and values posted before that delivery runs
        // collapse to the latest one.
        useCase._creditCardPromotionLiveData.postValue(promotion)
    }
}
