/*
 * Passed as onRedeemTextChanged by the sample screen; it discards the text.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

internal object ShpMyCouponScreenOnQueryChange : (String) -> Unit {
    override fun invoke(it: String) {}
}
