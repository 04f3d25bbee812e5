/*
 * Shows a pull-to-refresh list of store coupons with a pinned filter bar, an empty-state view and
 * a loading footer that asks for the next page. The selected filter index is turned into a
 * ShpCouponMode once per composition. That mode drives the empty text, each coupon row and the
 * refresh and load-more callbacks. The caller owns the coupon data, the expanded ids and the
 * loading flags, and hears about filter picks, detail toggles and paging through callbacks. The
 * composable itself keeps only the menu-open and refreshing flags.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpPullRefreshIndicator
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every callback is optional and is invoked with the safe-call operator, so a null callback turns
 * that interaction into a no-op. If selectedFilterIndex does not map to a mode, the Row is drawn
 * with nothing inside it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShpStoreCouponList(
    couponFilterOptions: List<String>,
    selectedFilterIndex: State<Int>,
    showCounterText: Boolean,
    storeCoupons: List<ShpStoreCoupon>,
    isStoreCouponFinishLoading: Boolean,
    isShowEmptyView: Boolean,
    modifier: Modifier = Modifier,
    expandDetailsIds: List<String> = emptyList(),
    onCouponLoadMoreRequest: ((couponMode: ShpCouponMode) -> Unit)? = null,
    onCouponRefreshRequest: ((couponMode: ShpCouponMode) -> Unit)? = null,
    onSelectFilterType: ((couponMode: ShpCouponMode) -> Unit)? = null,
    onClickUrlSpan: ((String) -> Unit)? = null,
    onCouponDetailVisibilityChanged: ((String, Boolean) -> Unit)? = null,
    onClickStoreCoupon: ((coupon: ShpStoreCoupon) -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Local because only the filter bar's dropdown reads and writes it. remember keeps its
        // value across recompositions.
        val isFilterOptionExpanded = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // Set only by the onRefresh coroutine below, so the spinner is not tied to when the
        // refreshed data actually arrives.
        val isRefreshing = remember { mutableStateOf(false) }
        // This line reads selectedFilterIndex.value, so a new selection recomposes this scope with
        // the new mode. When lookUpCouponMode returns null, the early return skips the indicator
        // and the list entirely.
        val couponMode = ShpCouponMode.lookUpCouponMode(selectedFilterIndex.value) ?: return
        ShpPullRefreshIndicator(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                onCouponRefreshRequest?.invoke(couponMode)
                // Keep the refresh indicator visible for one second
                coroutineScope.launch {
                    // TimeUnit.SECONDS.toMillis(1) gives 1000 ms. The coroutine runs in
                    // rememberCoroutineScope, so it is cancelled if this composable leaves
                    // composition.
                    isRefreshing.value = true
                    delay(TimeUnit.SECONDS.toMillis(1))
                    isRefreshing.value = false
                }
            },
            content = {
                CompositionLocalProvider(
                    LocalOverscrollConfiguration provides null,
                ) {
                    // Overscroll effects are switched off for this list by the null overscroll
                    // configuration provided just above.
                    LazyColumn(
                        modifier.fillMaxSize(),
                    ) {
                        // A sticky header keeps the filter bar pinned at the top while the coupons
                        // scroll beneath it.
                        stickyHeader() {
                            // The counter uses storeCoupons.size, so it counts only the coupons
                            // loaded so far; with 20 loaded it shows 20 even if more pages remain.
                            // A picked index that maps to no mode is ignored.
                            ShpCouponFilterBar(
                                options = couponFilterOptions,
                                expanded = isFilterOptionExpanded,
                                selectedIndex = selectedFilterIndex,
                                showCounterText = showCounterText,
                                onChangeMenuVisible = {
                                    isFilterOptionExpanded.value = it
                                },
                                counterText = stringResource(R.string.shp_coupon_count, storeCoupons.size),
                                onClickItem = { selectedIndex ->
                                    ShpCouponMode.lookUpCouponMode(selectedIndex)?.let { mode -> onSelectFilterType?.invoke(mode) }
                                },
                            )
                        }

                        // The empty view replaces both the coupon rows and the loading footer.
                        if (isShowEmptyView) {
                            item() {
                                // The when covers UNUSED and USED with no else branch, as that
                                // covers every case it needs.
                                val emptyViewText = when (couponMode) {
                                    ShpCouponMode.UNUSED -> stringResource(R.string.shp_coupon_no_acquired_coupon)
                                    ShpCouponMode.USED -> stringResource(R.string.shp_coupon_no_history_record)
                                }
                                // fillParentMaxSize(0.7f) sizes the view to 70% of the list
                                // viewport; a 640dp-tall list gives 448dp.
                                ShpNoCouponView(
                                    emptyViewText,
                                    false,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .fillParentMaxSize(0.7f)
                                )
                            }
                            // Stops building items here, so an empty list never shows the footer
                            // or requests more coupons.
                            return@LazyColumn
                        }
                        // Rows are created by count with no explicit keys, so each row is
                        // identified by its position.
                        items(
                            storeCoupons.size,
                        ) { index ->
                            val coupon = storeCoupons[index]
                            // USED coupons always render collapsed. UNUSED coupons expand only
                            // when their activityId is in expandDetailsIds. A toggle is reported
                            // upward by activityId, and the caller must update expandDetailsIds
                            // for the change to appear.
                            ShpCouponView(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp, end = 12.dp, top = 2.dp, bottom = 12.dp),
                                storeCoupon = coupon,
                                couponMode = couponMode,
                                isDetailContentVisible = if (couponMode == ShpCouponMode.USED) false else expandDetailsIds.contains(coupon.activityId),
                                onCouponDetailsVisibilityChanged = { shpStoreCoupon, isVisible ->
                                    onCouponDetailVisibilityChanged?.invoke(shpStoreCoupon.activityId, isVisible)
                                },
                                onUrlSpanClicked = onClickUrlSpan,
                                onCouponClicked = onClickStoreCoupon,
                            )
                        }
                        // The footer exists only while more coupons may follow.
                        if (!isStoreCouponFinishLoading) {
                            item() {
                                ShpCouponLoadingIndicator(true)
                                // Keyed on Unit, the effect runs once each time this footer item
                                // enters composition. That is how scrolling to the end triggers
                                // the next page request for the current mode.
                                LaunchedEffect(key1 = Unit) {
                                    onCouponLoadMoreRequest?.invoke(couponMode)
                                }
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Two previews at 360x640dp and 160dpi, light and dark, grouped as Screen.
 */
@Preview(
    group = "Screen",
    showBackground = true,
    name = "Screen Preview",
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Preview(
    group = "Screen",
    showBackground = true,
    name = "Screen Preview (Dark)",
    device = "spec:width=360dp,height=640dp,dpi=160",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518,
)
/**
 * Renders only the theme with empty content, so the list itself does not appear in the preview.
 */
@Composable
private fun ShpStoreCouponListPreview() {
    ShpTheme {
    }
}
