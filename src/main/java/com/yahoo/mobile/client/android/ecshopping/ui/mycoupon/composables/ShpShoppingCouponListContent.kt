/*
 * Splits the shopping coupon list into row composables for a lazy list.
 * ShpShoppingCouponListContent takes nullable callbacks and wraps each one in a non-null lambda
 * that does nothing when the callback is null. It then builds the column content and composes it.
 * Each LazyItemScope row function gets its content from a shared builder and runs it in its own
 * item scope, so the row appears wherever the caller places it in the list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

/**
 * The list inside the pull-to-refresh container of [ShpShoppingCouponList]: the filter and redeem
 * header, then either the empty view or the supplier tag, the coupons and the load-more row. A
 * null callback turns its action into a no-op.
 */
@Composable
internal fun ShpShoppingCouponListContent(
    modifier: Modifier,
    isShowEmptyView: Boolean,
    coupons: List<ShpCoupon>,
    isShoppingCouponFinishLoading: Boolean,
    couponFilterOptions: List<String>,
    isFilterOptionExpanded: MutableState<Boolean>,
    selectedFilterIndex: State<Int>,
    totalUnusedCouponCounts: Int,
    redeemCouponUserInputText: String,
    onRedeemTextChanged: ((String) -> Unit)?,
    redeemStatus: RedeemStatus,
    showCounterText: Boolean,
    onClickRedeemHeaderActionButton: (() -> Unit)?,
    onSelectFilterType: ((ShpCouponMode) -> Unit)?,
    couponFilterType: ShpCouponMode,
    onClickOpenAcquireCouponPage: (() -> Unit)?,
    isContainSupplierCoupon: Boolean,
    onCouponDetailVisibilityChanged: ((String, Boolean) -> Unit)?,
    onClickShoppingCoupon: ((ShpCoupon) -> Unit)?,
    expandDetailsIds: List<String>?,
    onCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)?,
) {
    // The builder gets only non-null lambdas, so it never has to test for a missing callback.
    // couponFilterType is passed on as couponMode, and a null expandDetailsIds becomes an empty
    // list.
    val content = ShpShoppingCouponListColumnContent(
        modifier = modifier,
        isShowEmptyView = isShowEmptyView,
        coupons = coupons,
        isShoppingCouponFinishLoading = isShoppingCouponFinishLoading,
        couponFilterOptions = couponFilterOptions,
        isFilterOptionExpanded = isFilterOptionExpanded,
        selectedFilterIndex = selectedFilterIndex,
        totalUnusedCouponCounts = totalUnusedCouponCounts,
        redeemCouponUserInputText = redeemCouponUserInputText,
        onRedeemTextChanged = { text -> onRedeemTextChanged?.invoke(text) },
        redeemStatus = redeemStatus,
        showCounterText = showCounterText,
        onClickRedeemHeaderActionButton = { onClickRedeemHeaderActionButton?.invoke() },
        onSelectFilterType = { mode -> onSelectFilterType?.invoke(mode) },
        couponMode = couponFilterType,
        onClickOpenAcquireCouponPage = { onClickOpenAcquireCouponPage?.invoke() },
        isContainSupplierCoupon = isContainSupplierCoupon,
        onCouponDetailVisibilityChanged = { id, isExpanded -> onCouponDetailVisibilityChanged?.invoke(id, isExpanded) },
        onClickShoppingCoupon = { coupon -> onClickShoppingCoupon?.invoke(coupon) },
        expandDetailsIds = expandDetailsIds.orEmpty(),
        onCouponLoadMoreRequest = { mode -> onCouponLoadMoreRequest?.invoke(mode) },
    )
    // The builder returns composable content rather than drawing it; this call emits that content
    // into the current composition.
    content()
}

/**
 * Header row: the filter menu, the unused-coupon counter and the redeem input.
 */
@Composable
internal fun LazyItemScope.ShpShoppingCouponListFilterHeader(
    couponFilterOptions: List<String>,
    isFilterOptionExpanded: MutableState<Boolean>,
    selectedFilterIndex: State<Int>,
    totalUnusedCouponCounts: Int,
    redeemCouponUserInputText: String,
    onRedeemTextChanged: (String) -> Unit,
    redeemStatus: RedeemStatus,
    showCounterText: Boolean,
    onClickRedeemHeaderActionButton: () -> Unit,
    onSelectFilterType: (ShpCouponMode) -> Unit,
) {
    // StickyHeaderContent returns content for an item scope, and invoke(this) runs it in this
    // row's scope. The expansion state and the selected index are passed as state holders, not
    // values, so the header works on the caller's own state.
    StickyHeaderContent(
        couponFilterOptions,
        isFilterOptionExpanded,
        selectedFilterIndex,
        totalUnusedCouponCounts,
        redeemCouponUserInputText,
        onRedeemTextChanged,
        redeemStatus,
        showCounterText,
        onClickRedeemHeaderActionButton,
        onSelectFilterType,
    ).invoke(this)
}

/**
 * Row shown instead of the coupons when the selected list is empty.
 */
@Composable
internal fun LazyItemScope.ShpShoppingCouponListEmptyView(
    couponMode: ShpCouponMode,
    onClickOpenAcquireCouponPage: () -> Unit,
) {
    // The coupon mode and the acquire page callback go to the empty row content unchanged; this
    // function only runs that content in its item scope.
    NoCouponItemContent(couponMode, onClickOpenAcquireCouponPage).invoke(this)
}

/**
 * Row above the coupons: the supplier coupon tag, shown only on the unused tab.
 */
@Composable
internal fun LazyItemScope.ShpShoppingCouponListFooter(
    selectedFilterIndex: State<Int>,
    isContainSupplierCoupon: Boolean,
) {
    // Whether the tag shows is decided inside SupplierCouponTagItem from the selected index and
    // the supplier flag.
    SupplierCouponTagItem(selectedFilterIndex, isContainSupplierCoupon).invoke(this)
}

/**
 * One coupon row.
 */
@Composable
internal fun LazyItemScope.ShpShoppingCouponListCouponItem(
    coupon: ShpCoupon,
    couponMode: ShpCouponMode,
    onCouponDetailVisibilityChanged: (String, Boolean) -> Unit,
    onClickShoppingCoupon: (ShpCoupon) -> Unit,
    expandDetailsIds: List<String>,
) {
    // CouponItemContent takes a list and an index. Wrapping the one coupon in a single-item list
    // and passing index 0 makes it draw exactly this coupon, so each lazy item composes one row.
    CouponItemContent(
        listOf(coupon),
        couponMode,
        onCouponDetailVisibilityChanged,
        onClickShoppingCoupon,
        expandDetailsIds,
    ).invoke(this, 0)
}

/**
 * Last row while more coupons can be loaded; it requests the next page when composed.
 */
@Composable
internal fun LazyItemScope.ShpShoppingCouponListLoadMore(
    onCouponLoadMoreRequest: (ShpCouponMode) -> Unit,
    couponMode: ShpCouponMode,
) {
    // The mode is passed along so the request says which filter's next page to load.
    LoadMoreIndicatorItem(onCouponLoadMoreRequest, couponMode).invoke(this)
}
