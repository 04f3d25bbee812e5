/*
 * Applies a newly picked filter mode for store coupons: it saves the mode's int value in shared
 * Compose state, then asks an optional callback to show the fixed coupon type in that mode.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.MutableIntState
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType

@JvmInline
internal value class StoreCouponFilterSelectLambda(
    private val storeCouponsFilterOptionLambda:
    Triple<MutableIntState,
        ((type: ShpCouponType, mode: ShpCouponMode) -> Unit)?,
        ShpCouponType>,
) : (ShpCouponMode) -> Unit {

    override fun invoke(selected: ShpCouponMode) {
        // Picking the mode already stored is ignored, e.g. stored 2 and picked value 2 writes
        // nothing and fires nothing.
        if (storeCouponsFilterOptionLambda.first.intValue != selected.value) {
            storeCouponsFilterOptionLambda.first.intValue = selected.value
            // The type passed is the third slot's value; with a null callback only the state is
            // updated.
            storeCouponsFilterOptionLambda.second?.invoke(storeCouponsFilterOptionLambda.third, selected)
        }
    }
}
