/*
 * Records a credit card promotion on the product and also publishes it to the view model's credit
 * card promotion live data.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal class AssignCreditCardPromotion(
        private val product: ItemPageProduct,
        private val viewModel: ItemPageViewModel<*>
) : (ItemPageCreditCardPromotion?) -> Unit {

    override fun invoke(creditCardPromotion: ItemPageCreditCardPromotion?) {

        product.creditCardPromotion = creditCardPromotion

        // postValue lets this run off the main thread; null is posted too, so observers also see a
        // cleared promotion.
        viewModel._creditCardPromotionLiveData.postValue(creditCardPromotion)
    }
}
