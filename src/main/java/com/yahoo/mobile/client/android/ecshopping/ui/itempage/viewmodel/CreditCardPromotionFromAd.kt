/*
 * Builds an item page credit card promotion from an ad and the product's special offer state. The
 * product is read each time the function is invoked, not when the object is constructed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal class CreditCardPromotionFromAd(private val product: ItemPageProduct)
    : (CreditCardAD) -> ItemPageCreditCardPromotion? {

    override fun invoke(ad: CreditCardAD): ItemPageCreditCardPromotion? {

        // True when the product has no special offer (missing or empty).
        val isSpecialOfferEmptyOrHidden = product.specialOffer?.hasSpecialOffer() != true

        // Example: a null specialOffer, or one whose hasSpecialOffer() returns false, passes true;
        // only a true hasSpecialOffer() passes false.
        return ItemPageCreditCardPromotion.from(ad, isSpecialOfferEmptyOrHidden)
    }
}
