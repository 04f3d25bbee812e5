/*
 * Builds the two coupon tabs, shopping and store, on top of their list composables. Each page
 * remembers its own list of coupon ids with expanded details. That list goes to the list
 * composable, to the expand lambda that edits it, and, paired with the refresh callback, to the
 * refresh lambda. The filter select lambda receives the shared mode state, the outer callback and
 * the tab's coupon type, so the caller learns which tab changed mode. The counter text shows only
 * while the mode state holds the UNUSED mode's value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables.ShpShoppingCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType

/**
 * The shopping coupon tab. The selected filter mode lives in [couponModeState] (the mode's int
 * value); the ids of coupons showing their details are kept per page and cleared on refresh.
 * [loadedCouponModes] is the tab's list of modes already loaded, owned by the screen.
 */
@Composable
internal fun ShpShoppingCouponPage(
    couponModeState: MutableIntState,
    couponFilterOptions: List<String>,
    redeemCouponUserInputText: String,
    redeemStatus: RedeemStatus,
    coupons: List<ShpCoupon>,
    totalUnusedCouponCounts: Int,
    isFinishLoading: Boolean,
    isShowEmptyView: Boolean,
    isContainSupplierCoupon: Boolean,
    loadedCouponModes: SnapshotStateList<ShpCouponMode>,
    onLoadMoreRequest: ((ShpCouponMode) -> Unit)?,
    onRefreshRequest: ((ShpCouponMode) -> Unit)?,
    onSelectFilterType: ((ShpCouponType, ShpCouponMode) -> Unit)?,
    onClickRedeemHeaderActionButton: (() -> Unit)?,
    onRedeemTextChanged: ((String) -> Unit)?,
    onClickCoupon: ((ShpCoupon) -> Unit)?,
    onClickOpenAcquireCouponPage: (() -> Unit)?,
) {
    // remember keeps this list across recompositions of this page only; it is dropped when the
    // page leaves the composition.
    val expandedCouponDetailsIds = remember { mutableStateListOf<String>() }
    // The mode state is passed as the selected filter index, so a mode's int value is read as a
    // position in couponFilterOptions.
    ShpShoppingCouponList(
        couponFilterOptions = couponFilterOptions,
        selectedFilterIndex = couponModeState,
        showCounterText = couponModeState.intValue == ShpCouponMode.UNUSED.value,
        redeemCouponUserInputText = redeemCouponUserInputText,
        redeemStatus = redeemStatus,
        coupons = coupons,
        totalUnusedCouponCounts = totalUnusedCouponCounts,
        isShoppingCouponFinishLoading = isFinishLoading,
        isShowEmptyView = isShowEmptyView,
        isContainSupplierCoupon = isContainSupplierCoupon,
        expandDetailsIds = expandedCouponDetailsIds,
        onCouponLoadMoreRequest = ShoppingCouponLoadMoreLambda(onLoadMoreRequest),
        onCouponRefreshRequest = ShoppingCouponRefreshLambda(expandedCouponDetailsIds to onRefreshRequest),
        onSelectFilterType = ShoppingCouponFilterSelectLambda(
            Triple(couponModeState, onSelectFilterType, ShpCouponType.SHOPPING)
        ),
        onClickRedeemHeaderActionButton = onClickRedeemHeaderActionButton,
        onRedeemTextChanged = onRedeemTextChanged,
        onCouponDetailVisibilityChanged = ShoppingCouponExpandLambda(expandedCouponDetailsIds),
        onClickShoppingCoupon = onClickCoupon,
        onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage,
    )
}

/**
 * The store coupon tab; like [ShpShoppingCouponPage] without the redeem input, with URL span
 * clicks in the coupon details.
 */
@Composable
internal fun ShpStoreCouponPage(
    couponModeState: MutableIntState,
    couponFilterOptions: List<String>,
    coupons: List<ShpStoreCoupon>,
    isFinishLoading: Boolean,
    isShowEmptyView: Boolean,
    loadedCouponModes: SnapshotStateList<ShpCouponMode>,
    onLoadMoreRequest: ((ShpCouponMode) -> Unit)?,
    onRefreshRequest: ((ShpCouponMode) -> Unit)?,
    onSelectFilterType: ((ShpCouponType, ShpCouponMode) -> Unit)?,
    onClickUrlSpan: ((String) -> Unit)?,
    onClickCoupon: ((ShpStoreCoupon) -> Unit)?,
) {
    // This list is separate from the shopping page's list, so expanded details on one tab do not
    // affect the other.
    val expandedCouponDetailsIds = remember { mutableStateListOf<String>() }
    // Unlike the shopping page, there is no supplier tag, redeem input or acquire page callback
    // here; URL span clicks and coupon clicks go straight through to the caller.
    ShpStoreCouponList(
        couponFilterOptions = couponFilterOptions,
        selectedFilterIndex = couponModeState,
        showCounterText = couponModeState.intValue == ShpCouponMode.UNUSED.value,
        storeCoupons = coupons,
        isStoreCouponFinishLoading = isFinishLoading,
        isShowEmptyView = isShowEmptyView,
        expandDetailsIds = expandedCouponDetailsIds,
        onCouponLoadMoreRequest = StoreCouponLoadMoreLambda(onLoadMoreRequest),
        onCouponRefreshRequest = StoreCouponRefreshLambda(expandedCouponDetailsIds to onRefreshRequest),
        onSelectFilterType = StoreCouponFilterSelectLambda(
            Triple(couponModeState, onSelectFilterType, ShpCouponType.STORE)
        ),
        onClickUrlSpan = onClickUrlSpan,
        onCouponDetailVisibilityChanged = StoreCouponExpandLambda(expandedCouponDetailsIds),
        onClickStoreCoupon = onClickCoupon,
    )
}
