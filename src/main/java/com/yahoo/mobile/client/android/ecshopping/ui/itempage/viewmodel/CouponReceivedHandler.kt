/*
 * Writes a Boolean success result into the wrapped offer's received flag; the offer must be a
 * CouponOffer, or the cast throws.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal class CouponReceivedHandler(
    private val couponOffer: ItemPageSpecialOffer.SpecialOffer
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        (couponOffer as ItemPageSpecialOffer.CouponOffer).isReceived = isSuccess
    }
}
