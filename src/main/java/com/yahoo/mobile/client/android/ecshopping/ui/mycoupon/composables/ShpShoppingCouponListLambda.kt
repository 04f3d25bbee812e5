/*
 * Defines a composable lambda that renders ShpShoppingCouponList with an empty coupon list, fixed
 * sample text and counts, and the empty-view flag set. Filter labels come from string resources,
 * and only the selected filter index is kept in remembered state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * onSelectFilterType stores the selected item's value as the index, while both redeem callbacks do
 * nothing, so the input text and redeem status never change.
 */
@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    val filterIndex = remember { mutableIntStateOf(0) }
    val filterList = listOf(
            stringResource(R.string.shp_coupon_can_use),
            stringResource(R.string.shp_coupon_history_record),
        )
    ShpShoppingCouponList(
        couponFilterOptions = filterList,
        selectedFilterIndex = filterIndex,
        showCounterText = true,
        redeemCouponUserInputText = "senectus",
        redeemStatus = RedeemStatus.ReadyForRedeem,
        coupons = listOf(),
        totalUnusedCouponCounts = 299,
        isShoppingCouponFinishLoading = true,
        isShowEmptyView = true,
        onSelectFilterType = {
            filterIndex.intValue = it.value
        },
        onClickRedeemHeaderActionButton = {},
        onRedeemTextChanged = {}
    )
}
