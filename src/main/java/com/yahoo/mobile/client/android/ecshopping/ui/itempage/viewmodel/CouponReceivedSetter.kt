/*
 * Callback that copies a success flag onto one offer's isReceived; the offer must be a
 * CouponOffer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal class CouponReceivedSetter(
    private val couponOffer: ItemPageSpecialOffer.SpecialOffer
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        (couponOffer as ItemPageSpecialOffer.CouponOffer).isReceived = isSuccess
    }
}
