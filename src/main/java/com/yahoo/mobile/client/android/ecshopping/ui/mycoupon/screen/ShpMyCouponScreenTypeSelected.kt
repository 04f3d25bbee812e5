/*
 * Turns a selected coupon-type option value into a page display request, pairing the type with the
 * filter mode last stored for that type. The shopping and store filter states are shared with the
 * filter-select lambdas that write them, so switching tabs restores each tab's own mode.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.MutableIntState
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType

internal class ShpMyCouponScreenTypeSelected(
    private val onDisplayPage: ((type: ShpCouponType, mode: ShpCouponMode) -> Unit)?,
    private val shoppingCouponsFilterOption: MutableIntState,
    private val storeCouponsFilterOption: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(selectedOptionValue: Int) {
        // Any type other than SHOPPING or STORE reaches the empty branch, so no page is requested.
        ShpCouponType.lookUpCouponType(selectedOptionValue).also { selected ->
            when (selected) {
                ShpCouponType.SHOPPING -> {
                    // When the stored int matches no mode, lookUpCouponMode yields null and UNUSED
                    // is sent instead.
                    onDisplayPage?.invoke(
                        selected,
                        ShpCouponMode.lookUpCouponMode(shoppingCouponsFilterOption.intValue)
                            ?: ShpCouponMode.UNUSED,
                    )
                }
                ShpCouponType.STORE -> {
                    // Same as the shopping branch, but the mode is read from the store filter
                    // state.
                    onDisplayPage?.invoke(
                        selected,
                        ShpCouponMode.lookUpCouponMode(storeCouponsFilterOption.intValue)
                            ?: ShpCouponMode.UNUSED,
                    )
                }
                else -> {}
            }
        }
    }
}
