/*
 * Returns the fragment it was built with, unchanged, every time it is invoked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import androidx.fragment.app.Fragment

class ECCouponApplyItemFragmentFragmentProducer(
    private val thisViewModels: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
