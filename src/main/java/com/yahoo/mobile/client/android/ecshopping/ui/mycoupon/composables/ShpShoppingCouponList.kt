/*
 * Builds the coupon list screen: the selected filter index is mapped to a ShpCouponMode, and the
 * list content is wrapped in a pull-to-refresh indicator with overscroll bounce turned off. The
 * caller owns the data, the filter index and every callback; they are passed down unchanged to
 * ShpShoppingCouponListContent. Only the filter-menu expansion flag and the refreshing flag are
 * held here, as remembered state. A private preview renders the screen in light and dark mode with
 * fixed sample values and no callbacks.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.yahoo.mobile.client.android.ecshopping.composable.ShpPullRefreshIndicator
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import kotlinx.coroutines.launch

/**
 * Every callback is optional and defaults to null, so a caller can wire only the events it
 * handles. Unset callbacks are passed on as null instead of being replaced with no-op lambdas.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShpShoppingCouponList(
    // Filter bar variables
    couponFilterOptions: List<String>,
    selectedFilterIndex: State<Int>,

    // count view variables
    showCounterText: Boolean,
    redeemCouponUserInputText: String,
    redeemStatus: RedeemStatus, // Redeem status to show different UI

    // Product List variables
    coupons: List<ShpCoupon>,
    totalUnusedCouponCounts: Int, // Total unused coupon count
    isShoppingCouponFinishLoading: Boolean, // Indicate UI to show common cards or empty view

    // If Api returns failure result, show empty view
    isShowEmptyView: Boolean,

    modifier: Modifier = Modifier,
    isContainSupplierCoupon: Boolean = false, // is true if any list item in coupons is a supplier coupon
    expandDetailsIds: List<String>? = emptyList(),

    // API Call
    onCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)? = null,
    onCouponRefreshRequest: ((ShpCouponMode) -> Unit)? = null,

    // Filter bar and redeem view
    onSelectFilterType: ((ShpCouponMode) -> Unit)? = null,
    onClickRedeemHeaderActionButton: (() -> Unit)? = null,
    onRedeemTextChanged: ((String) -> Unit)? = null,

    // android fragment communication
    onCouponDetailVisibilityChanged: ((String, Boolean) -> Unit)? = null, // String is couponId, Boolean is isExpanding

    // User clicks coupons
    onClickShoppingCoupon: ((ShpCoupon) -> Unit)? = null,

    // User clicks acquire new coupon button
    onClickOpenAcquireCouponPage: (() -> Unit)? = null,
) {
    /**
     * UI
     */
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The expansion flag is created here and passed to the content as a MutableState, so the
        // content can open and close the filter menu itself. Because it is remembered, its value
        // survives recompositions of this Row.
        val isFilterOptionExpanded = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // Drives the indicator's spinner. It is the only refreshing state here, and it is local to
        // this composable, not supplied by the caller.
        var isRefreshing by remember { mutableStateOf(false) }

        /**
         * get filter type
         */
        val couponMode = ShpCouponMode.lookUpCouponMode(selectedFilterIndex.value) ?: return@Row

        // The indicator is reached only when lookUpCouponMode returned a mode for the current
        // index. If it returned null, the Row returns early and draws nothing. Because
        // selectedFilterIndex is a State, a change to it recomposes this block and re-reads the
        // mode.
        ShpPullRefreshIndicator(
            isRefreshing = isRefreshing,
            onRefresh = {
                onCouponRefreshRequest?.invoke(couponMode)
                coroutineScope.launch {
                    // The refresh request is sent before this coroutine starts and is not awaited.
                    // The flag is set to true and then to false with no suspension point in
                    // between, so it is already false when the coroutine finishes.
                    isRefreshing = true
                    isRefreshing = false
                }
            },
            content = {
                /**
                 * Kill the bounce effect for LazyList
                 */
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    // The caller's modifier is applied to the outer Row and again to the content.
                    // The resolved mode is passed as couponFilterType, so the content and the
                    // refresh callback always see the same mode.
                    ShpShoppingCouponListContent(
                        modifier = modifier,
                        isShowEmptyView = isShowEmptyView,
                        coupons = coupons,
                        isShoppingCouponFinishLoading = isShoppingCouponFinishLoading,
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
                        couponFilterType = couponMode,
                        onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage,
                        isContainSupplierCoupon = isContainSupplierCoupon,
                        onCouponDetailVisibilityChanged = onCouponDetailVisibilityChanged,
                        onClickShoppingCoupon = onClickShoppingCoupon,
                        expandDetailsIds = expandDetailsIds,
                        onCouponLoadMoreRequest = onCouponLoadMoreRequest,
                    )
                }
            }
        )
    }
}

/**
 * Both previews use a 360 by 640 dp device at 160 dpi. They share the group "Screen", so they
 * appear side by side.
 */
@Composable
@Preview(
    showBackground = true,
    name = "Screen Preview",
    group = "Screen",
    device = "spec:width=360dp,height=640dp,dpi=160",
)
/**
 * This is the night-mode variant. It adds an explicit ARGB background color, because
 * showBackground alone would use the default background.
 */
@Preview(
    showBackground = true,
    name = "Screen Preview (Dark)",
    group = "Screen",
    uiMode = UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518,
    device = "spec:width=360dp,height=640dp,dpi=160",
)
private fun ShpShoppingCouponListPreview() {
    ShpTheme {
        // Index 2 selects the third of the four sample options. The coupon list is empty and
        // loading is marked finished, so this previews the screen with no coupon items. No
        // callbacks are passed, so every interaction in the preview does nothing.
        ShpShoppingCouponList(
            couponFilterOptions = listOf("buy now", "Audiobooks", "prime music", "prime video"),
            selectedFilterIndex = mutableStateOf(2),
            showCounterText = true,
            redeemCouponUserInputText = "test",
            redeemStatus = RedeemStatus.ReadyForRedeem,
            coupons = emptyList(),
            totalUnusedCouponCounts = 15,
            isShoppingCouponFinishLoading = true,
            isShowEmptyView = false
        )
    }
}
