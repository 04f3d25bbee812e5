/*
 * Renders ShpNoCouponView with a fixed empty-state message and true as its second argument.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    ShpNoCouponView("尚未有折價券，快到專區搶優惠！", true)
}
