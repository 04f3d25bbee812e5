/*
 * Wraps a list of coupon offers in a new ItemPageSpecialOffer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal object CouponOfferSpecialOfferMapper : (List<ItemPageSpecialOffer.CouponOffer>) -> ItemPageSpecialOffer {

    override fun invoke(couponOffers: List<ItemPageSpecialOffer.CouponOffer>): ItemPageSpecialOffer {
        // Each call builds a fresh object, adds every offer in the given order and leaves all
        // other fields at their defaults.
        return ItemPageSpecialOffer().apply {
            this.couponOffers.addAll(couponOffers)
        }
    }
}
