/*
 * Callback that writes a received flag onto a coupon offer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal class AcquireCouponReceived(
    private val couponOffer: ShpItemPageSpecialOffer.SpecialOffer
) : (Boolean) -> Unit {

    /**
     * couponOffer must be a CouponOffer, and any other SpecialOffer subtype throws
     * ClassCastException here.
     */
    override fun invoke(value: Boolean) {
        (couponOffer as ShpItemPageSpecialOffer.CouponOffer).isReceived = value
    }
}
