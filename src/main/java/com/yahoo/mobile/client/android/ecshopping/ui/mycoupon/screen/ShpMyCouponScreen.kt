/*
 * Builds the "my coupons" screen as a two-tab pager: page 0 lists shopping coupons with a
 * redeem-code input, and page 1 lists store coupons. ShpMyCouponScreen collects view model flows
 * for each tab's currently selected filter mode and passes the plain values to
 * ShpMyCouponScreenContent, which draws the scaffold and pager. When a filter changes,
 * ShpMyCouponScreen asks the view model for that mode's data and then updates its mode variable,
 * which makes it collect the new mode's flows. ShpMyCouponScreenContent keeps a separate int copy
 * of each tab's mode for page-display reporting.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.composable.ShpAdjustableWidthTabIndicatorViewPager
import com.yahoo.mobile.client.android.ecshopping.composable.ShpCollapsedAppBarScaffold
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpComposedMyCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Stateful entry point that owns the view model and each tab's selected ShpCouponMode. All data
 * reaches the stateless content composable as parameters, and all user actions come back through
 * the lambdas built below.
 */
@Composable
fun ShpMyCouponScreen(
    onBackButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ShpComposedMyCouponViewModel = viewModel(),
    defaultTabIndex: Int = 0,
    onSelectFilterType: ((ShpCouponType, ShpCouponMode) -> Unit)? = null,
    onClickRedeemHeaderActionButton: (() -> Unit)? = null,
    onClickUrlSpan: ((String) -> Unit)? = null,
    onClickShoppingCoupon: ((ShpCoupon) -> Unit)? = null,
    onClickStoreCoupon: ((ShpStoreCoupon) -> Unit)? = null,
    onDisplayPage: ((ShpCouponType, ShpCouponMode) -> Unit)? = null,
    onClickOpenAcquireCouponPage: (() -> Unit)? = null
) {
    // 兌換碼
    val userInputCode = viewModel.userInputCode.collectAsStateWithLifecycle().value
    // The redeem code and its status do not depend on the filter mode, so they are collected once
    // and used only by the shopping tab.
    val redeemStatus = viewModel.userInputRedeemStatus.collectAsStateWithLifecycle().value
    // 優惠券
    var shoppingCouponMode by remember { mutableStateOf(ShpCouponMode.UNUSED) }
    // The flow is requested with the current mode on each recomposition, so assigning
    // shoppingCouponMode switches which list is collected.
    val shoppingCoupons = viewModel.getShoppingCoupons(shoppingCouponMode).collectAsStateWithLifecycle().value
    // Not keyed by mode, so this value is the same under every shopping filter.
    val isContainSupplierCoupon = viewModel.isContainSupplierCoupon().collectAsStateWithLifecycle().value
    // The loading flag and the empty flag are both keyed by the same mode as the list, so all
    // three describe one filter at a time.
    val isShoppingCouponFinishLoading = viewModel.isShoppingCouponFinishLoading(shoppingCouponMode).collectAsStateWithLifecycle().value
    val isShoppingCouponEmpty = viewModel.isShoppingCouponEmpty(shoppingCouponMode).collectAsStateWithLifecycle().value
    // Not keyed by mode, so the unused total keeps its value while the history filter is shown.
    val totalUnusedShoppingCouponCounts = viewModel.getTotalUnusedShoppingCouponCounts().collectAsStateWithLifecycle().value
    // 商家優惠券
    var storeCouponMode by remember { mutableStateOf(ShpCouponMode.UNUSED) }
    // Store coupons follow the same per-mode pattern as shopping coupons, using storeCouponMode.
    val storeCoupons = viewModel.getStoreCoupons(storeCouponMode).collectAsStateWithLifecycle().value
    // Store coupons have no supplier flag or unused total, so only loading and empty state are
    // collected.
    val isStoreCouponFinishLoading = viewModel.isStoreCouponFinishLoading(storeCouponMode).collectAsStateWithLifecycle().value
    val isStoreCouponEmpty = viewModel.isStoreCouponEmpty(storeCouponMode).collectAsStateWithLifecycle().value

    // The tab order fixes the page indices that ShpMyCouponScreenContent checks: index 0 is
    // shopping and index 1 is store.
    val tabs = listOf(stringResource(id = R.string.shp_coupon_shopping), stringResource(id = R.string.shp_coupon_store))
    // Both tabs receive this same list of filter labels.
    val filterTypes = listOf(stringResource(id = R.string.shp_coupon_can_use), stringResource(id = R.string.shp_coupon_history_record))

    // Keyed on Unit, so this runs once when the screen enters composition. At that point both
    // modes are still UNUSED. Later modes are fetched through the filter callback, not by this
    // effect.
    LaunchedEffect(Unit) {
        viewModel.loadShoppingCoupons(shoppingCouponMode)
        viewModel.loadStoreCoupons(storeCouponMode)
    }

    ShpMyCouponScreenContent(
        tabs = tabs,
        defaultTabIndex = defaultTabIndex,
        couponFilterOptions = filterTypes,
        // 兌換碼
        redeemCouponUserInputText = userInputCode,
        redeemStatus = redeemStatus,
        // 優惠券
        shoppingCoupons = shoppingCoupons,
        totalUnusedShoppingCouponCounts = totalUnusedShoppingCouponCounts,
        isShoppingCouponFinishLoading = isShoppingCouponFinishLoading,
        isShowShoppingCouponEmptyView = isShoppingCouponEmpty,
        // 商家優惠券
        storeCoupons = storeCoupons,
        isStoreCouponFinishLoading = isStoreCouponFinishLoading,
        isShowStoreCouponEmptyView = isStoreCouponEmpty,
        onBackButtonClicked = onBackButtonClicked,
        modifier = modifier,
        isContainSupplierCoupon = isContainSupplierCoupon,
        onSelectFilterType = { couponType: ShpCouponType, mode: ShpCouponMode ->
            when (couponType) {
                // The load request is issued before the mode is assigned. By the time
                // recomposition collects the new mode's flows, the view model has already been
                // asked for that mode. This path calls loadShoppingCouponsIfEmpty, while the
                // initial effect and load-more call loadShoppingCoupons.
                ShpCouponType.SHOPPING -> {
                    viewModel.loadShoppingCouponsIfEmpty(mode)
                    shoppingCouponMode = mode
                }
                // Mirrors the shopping branch, but for the store tab's view model calls and mode
                // variable.
                ShpCouponType.STORE -> {
                    viewModel.loadStoreCouponsIfEmpty(mode)
                    storeCouponMode = mode
                }
            }
            onSelectFilterType?.invoke(couponType, mode)
        },
        onClickRedeemHeaderActionButton = { onClickRedeemHeaderActionButton?.invoke() },
        onRedeemTextChanged = {
            viewModel.setUserInputCode(it)
        },
        onClickUrlSpan = onClickUrlSpan,
        onDisplayPage = onDisplayPage,
        onShoppingCouponLoadMoreRequest = { mode ->
            viewModel.loadShoppingCoupons(mode)
        },
        onShoppingCouponRefreshRequest = { mode ->
            viewModel.refreshShoppingCoupons(mode)
        },
        onClickShoppingCoupon = onClickShoppingCoupon,
        onStoreCouponLoadMoreRequest = { mode ->
            viewModel.loadStoreCoupons(mode)
        },
        onStoreCouponRefreshRequest = { mode ->
            viewModel.refreshStoreCoupons(mode)
        },
        onClickStoreCoupon = onClickStoreCoupon,
        onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage
    )
}

/**
 * Holds no coupon data of its own. Everything shown comes from parameters, so previews or tests
 * can supply fixed values. The only state it keeps is each tab's filter mode and the list of modes
 * already loaded.
 */
@Composable
fun ShpMyCouponScreenContent(
    tabs: List<String>,
    defaultTabIndex: Int,
    couponFilterOptions: List<String>,
    redeemCouponUserInputText: String,
    redeemStatus: RedeemStatus,
    shoppingCoupons: List<ShpCoupon>,
    totalUnusedShoppingCouponCounts: Int,
    isShoppingCouponFinishLoading: Boolean,
    isShowShoppingCouponEmptyView: Boolean,
    storeCoupons: List<ShpStoreCoupon>,
    isStoreCouponFinishLoading: Boolean,
    isShowStoreCouponEmptyView: Boolean,
    onBackButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isContainSupplierCoupon: Boolean = false,
    onSelectFilterType: ((ShpCouponType, ShpCouponMode) -> Unit)? = null,
    onClickRedeemHeaderActionButton: (() -> Unit)? = null,
    onRedeemTextChanged: ((String) -> Unit)? = null,
    onClickUrlSpan: ((String) -> Unit)? = null,
    onDisplayPage: ((ShpCouponType, ShpCouponMode) -> Unit)? = null,
    onShoppingCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)? = null,
    onShoppingCouponRefreshRequest: ((ShpCouponMode) -> Unit)? = null,
    onClickShoppingCoupon: ((ShpCoupon) -> Unit)? = null,
    onStoreCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)? = null,
    onStoreCouponRefreshRequest: ((ShpCouponMode) -> Unit)? = null,
    onClickStoreCoupon: ((ShpStoreCoupon) -> Unit)? = null,
    onClickOpenAcquireCouponPage: (() -> Unit)? = null
) {
    // Arguments are passed positionally: modifier, title, then back action. The two content-lambda
    // parameters are ignored.
    ShpCollapsedAppBarScaffold(
        modifier,
        stringResource(id = R.string.shp_coupon_mine),
        { onBackButtonClicked() }
    ) { _, _ ->
        // The selected filter mode of each tab, kept as the mode's int value
        val shoppingCouponModeState = remember { mutableIntStateOf(ShpCouponMode.UNUSED.value) }
        // The store tab keeps its own mode, so changing one tab's filter leaves the other
        // unchanged.
        val storeCouponModeState = remember { mutableIntStateOf(ShpCouponMode.UNUSED.value) }
        // These lists are remembered above the pager and passed into each page. Their contents
        // therefore outlive a page leaving composition while the user swipes between tabs.
        val loadedShoppingCouponModes = remember { mutableStateListOf<ShpCouponMode>() }
        val loadedStoreCouponModes = remember { mutableStateListOf<ShpCouponMode>() }

        // Positional arguments are tabs, modifier, starting page, the page-display callback, and
        // then the page content.
        ShpAdjustableWidthTabIndicatorViewPager(
            tabs,
            Modifier,
            defaultTabIndex,
            { page: Int ->
                if (page == 0) {
                    // Converts the stored int back to an enum by scanning values() with first. If
                    // no enum value matches, first throws. On first display, for example, the
                    // state holds UNUSED.value, so this reports (SHOPPING, UNUSED).
                    onDisplayPage?.invoke(
                        ShpCouponType.SHOPPING,
                        ShpCouponMode.values().first { it.value == shoppingCouponModeState.intValue }
                    )
                } else {
                    // Any page index other than 0 is treated as the store tab.
                    onDisplayPage?.invoke(
                        ShpCouponType.STORE,
                        ShpCouponMode.values().first { it.value == storeCouponModeState.intValue }
                    )
                }
            }
        ) { page: Int ->
            if (page == 0) {
                // Only the shopping page receives the redeem input, its status, the unused total,
                // the supplier flag and the acquire-coupon callback.
                ShpShoppingCouponPage(
                    couponModeState = shoppingCouponModeState,
                    couponFilterOptions = couponFilterOptions,
                    redeemCouponUserInputText = redeemCouponUserInputText,
                    redeemStatus = redeemStatus,
                    coupons = shoppingCoupons,
                    totalUnusedCouponCounts = totalUnusedShoppingCouponCounts,
                    isFinishLoading = isShoppingCouponFinishLoading,
                    isShowEmptyView = isShowShoppingCouponEmptyView,
                    isContainSupplierCoupon = isContainSupplierCoupon,
                    loadedCouponModes = loadedShoppingCouponModes,
                    onLoadMoreRequest = onShoppingCouponLoadMoreRequest,
                    onRefreshRequest = onShoppingCouponRefreshRequest,
                    onSelectFilterType = onSelectFilterType,
                    onClickRedeemHeaderActionButton = onClickRedeemHeaderActionButton,
                    onRedeemTextChanged = onRedeemTextChanged,
                    onClickCoupon = onClickShoppingCoupon,
                    onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage
                )
            } else {
                // The store page has no redeem section but does receive the URL-span click
                // handler.
                ShpStoreCouponPage(
                    couponModeState = storeCouponModeState,
                    couponFilterOptions = couponFilterOptions,
                    coupons = storeCoupons,
                    isFinishLoading = isStoreCouponFinishLoading,
                    isShowEmptyView = isShowStoreCouponEmptyView,
                    loadedCouponModes = loadedStoreCouponModes,
                    onLoadMoreRequest = onStoreCouponLoadMoreRequest,
                    onRefreshRequest = onStoreCouponRefreshRequest,
                    onSelectFilterType = onSelectFilterType,
                    onClickUrlSpan = onClickUrlSpan,
                    onClickCoupon = onClickStoreCoupon
                )
            }
        }
    }
}

@Preview(
    name = "Screen Preview",
    group = "Screen",
    device = "spec:width=360dp,height=640dp,dpi=160",
    showBackground = true
)
/**
 * The dark variant sets night mode and an explicit background colour.
 */
@Preview(
    name = "Screen Preview (Dark)",
    group = "Screen",
    device = "spec:width=360dp,height=640dp,dpi=160",
    showBackground = true,
    uiMode = UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518
)
@Composable
private fun MyCouponScreenContentPreview() {
    ShpTheme {
        // Previews the stateful screen rather than the content composable, so the default
        // viewModel() argument supplies the data and the LaunchedEffect issues the initial loads.
        ShpMyCouponScreen(onBackButtonClicked = {})
    }
}
