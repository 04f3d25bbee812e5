/*
 * Stores a fetched co-branded card promotion on the shared product and returns the same value
 * unchanged, so it can sit in the middle of a chain of function steps.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal class AssignCoBrandedCardPromotion(private val product: ItemPageProduct)
    : (ItemPageCoBrandedCardPromotion?) -> ItemPageCoBrandedCardPromotion? {

    override fun invoke(coBrandedCardPromotion: ItemPageCoBrandedCardPromotion?): ItemPageCoBrandedCardPromotion? {
        // A null is stored too, which clears any earlier promotion on the product.
        product.coBrandedCardPromotion = coBrandedCardPromotion
        return coBrandedCardPromotion
    }
}
