/*
 * Suspending callback that passes a coupon offer to the fragment's acquire-coupon handler and
 * returns the Boolean that handler reports.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

private class ShpItemPageFragmentCouponAcquirer(private val fragment: ShpItemPageFragment) : suspend (ShpItemPageSpecialOffer.CouponOffer) -> Boolean {
    override suspend fun invoke(offer: ShpItemPageSpecialOffer.CouponOffer): Boolean {
        return fragment.onClickAcquireCouponButton(offer)
    }
}
