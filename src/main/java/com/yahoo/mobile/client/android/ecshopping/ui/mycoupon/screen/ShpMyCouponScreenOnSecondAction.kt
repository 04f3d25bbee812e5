/*
 * Does nothing; the sample screen passes it as onClickRedeemHeaderActionButton.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

internal object ShpMyCouponScreenOnSecondAction : () -> Unit {
    override fun invoke() {}
}
