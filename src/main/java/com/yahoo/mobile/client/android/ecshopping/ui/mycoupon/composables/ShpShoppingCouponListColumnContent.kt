/*
 * Builds the scrollable body of the shopping-coupon screen as one LazyColumn. A filter and redeem
 * header always comes first; below it is either an empty view, or a footer followed by one row per
 * coupon and a load-more row while loading is unfinished. The header and footer share the same
 * selectedFilterIndex state, and user actions go back out through the callbacks. The constructor
 * captures every input, and invoke() emits the UI from them.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

/**
 * Inputs are plain vals read at composition time, so new data only appears when a new instance is
 * built. The exceptions are isFilterOptionExpanded and selectedFilterIndex, which are Compose
 * state objects read directly by the header and footer.
 */
class ShpShoppingCouponListColumnContent(
    private val modifier: Modifier,
    private val isShowEmptyView: Boolean,
    private val coupons: List<ShpCoupon>,
    private val isShoppingCouponFinishLoading: Boolean,
    private val couponFilterOptions: List<String>,
    private val isFilterOptionExpanded: MutableState<Boolean>,
    private val selectedFilterIndex: State<Int>,
    private val totalUnusedCouponCounts: Int,
    private val redeemCouponUserInputText: String,
    private val onRedeemTextChanged: (String) -> Unit,
    private val redeemStatus: RedeemStatus,
    private val showCounterText: Boolean,
    private val onClickRedeemHeaderActionButton: () -> Unit,
    private val onSelectFilterType: (ShpCouponMode) -> Unit,
    private val couponMode: ShpCouponMode,
    private val onClickOpenAcquireCouponPage: () -> Unit,
    private val isContainSupplierCoupon: Boolean,
    private val onCouponDetailVisibilityChanged: (String, Boolean) -> Unit,
    private val onClickShoppingCoupon: (shpCoupon: ShpCoupon) -> Unit,
    private val expandDetailsIds: List<String>,
    private val onCouponLoadMoreRequest: (ShpCouponMode) -> Unit,
) {
    /**
     * Defining invoke as an operator lets callers render an instance like a composable function
     * call, content().
     */
    @Composable
    operator fun invoke() {
        LazyColumn(modifier = modifier.fillMaxSize()) {
            // The header is emitted in both branches, so the filter and redeem controls stay
            // reachable even when there are no coupons.
            item {
                ShpShoppingCouponListFilterHeader(
                    couponFilterOptions = couponFilterOptions,
                    isFilterOptionExpanded = isFilterOptionExpanded,
                    selectedFilterIndex = selectedFilterIndex,
                    totalUnusedCouponCounts = totalUnusedCouponCounts,
                    redeemCouponUserInputText = redeemCouponUserInputText,
                    onRedeemTextChanged = onRedeemTextChanged,
                    redeemStatus = redeemStatus,
                    showCounterText = showCounterText,
                    onClickRedeemHeaderActionButton = onClickRedeemHeaderActionButton,
                    onSelectFilterType = onSelectFilterType,
                )
            }
            // When true, the coupons list is not rendered even if it is non-empty, and no
            // load-more row is added.
            if (isShowEmptyView) {
                item {
                    ShpShoppingCouponListEmptyView(
                        couponMode = couponMode,
                        onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage
                    )
                }
            } else {
                // This footer is the second item, so it sits above the first coupon row.
                item {
                    ShpShoppingCouponListFooter(
                        selectedFilterIndex = selectedFilterIndex,
                        isContainSupplierCoupon = isContainSupplierCoupon,
                    )
                }
                // No key is given, so rows are identified by position. Every row receives the full
                // expandDetailsIds list.
                items(coupons) { coupon ->
                    ShpShoppingCouponListCouponItem(
                        coupon = coupon,
                        couponMode = couponMode,
                        onCouponDetailVisibilityChanged = onCouponDetailVisibilityChanged,
                        onClickShoppingCoupon = onClickShoppingCoupon,
                        expandDetailsIds = expandDetailsIds,
                    )
                }
                // This adds one trailing item while loading is unfinished. For example, 20 coupons
                // give header, footer, 20 rows and load-more, for 23 items. The row gets
                // couponMode so its request targets the current mode.
                if (!isShoppingCouponFinishLoading) {
                    item {
                        ShpShoppingCouponListLoadMore(
                            onCouponLoadMoreRequest = onCouponLoadMoreRequest,
                            couponMode = couponMode
                        )
                    }
                }
            }
        }
    }
}
