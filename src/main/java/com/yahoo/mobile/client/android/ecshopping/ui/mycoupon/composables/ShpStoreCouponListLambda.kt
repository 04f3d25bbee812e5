package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon

/**
 * Passes an empty coupon list with isShowEmptyView and showCounterText both false. Only the filter
 * index changes, taken from the selected item's value.
 */
@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    val filterIndex = remember { mutableIntStateOf(0) }
    val filterList = listOf(
        stringResource(R.string.shp_coupon_can_use),
        stringResource(R.string.shp_coupon_history_record)
    )
    val couponList = listOf<ShpStoreCoupon>()
    ShpStoreCouponList(
        couponFilterOptions = filterList,
        selectedFilterIndex = filterIndex,
        showCounterText = false,
        storeCoupons = couponList,
        isShowEmptyView = false,
        isStoreCouponFinishLoading = true,
        onSelectFilterType = {
            filterIndex.intValue = it.value
        }
    )
}
