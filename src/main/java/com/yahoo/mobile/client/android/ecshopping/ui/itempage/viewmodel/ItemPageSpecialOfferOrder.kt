/*
 * Comparator that puts discount-with-purchase offers first, gift-with-purchase offers last, and
 * treats every other offer, including null, as equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal object ItemPageSpecialOfferOrder : (ItemPageSpecialOffer.SpecialOffer?, ItemPageSpecialOffer.SpecialOffer?) -> Int {

    override fun invoke(offer1: ItemPageSpecialOffer.SpecialOffer?, offer2: ItemPageSpecialOffer.SpecialOffer?): Int {
        // The order of the checks matters. For a gift offer against a discount offer, the discount
        // check on offer2 gives 1 before any gift check runs, so the discount offer still sorts
        // first.
        return when {
            offer1 is ItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer -> -1
            offer2 is ItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer -> 1
            offer1 is ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer -> 1
            offer2 is ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer -> -1
            else -> 0
        }
    }
}
