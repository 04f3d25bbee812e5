/*
 * Renders ShpCouponLoadingIndicator with its only argument fixed to true.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    ShpCouponLoadingIndicator(true)
}
