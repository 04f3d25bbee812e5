/*
 * Does nothing; the sample screen passes it as onBackButtonClicked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

internal object ShpMyCouponScreenOnFirstAction : () -> Unit {
    override fun invoke() {}
}
