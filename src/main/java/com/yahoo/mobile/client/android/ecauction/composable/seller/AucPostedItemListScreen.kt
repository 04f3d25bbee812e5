/*
 * Shows a seller's posted items in tabs, with a scrollable tab row above a horizontal pager. Both
 * get the same pager state and the same list from AucSellingListTabConfig.allConfigures, so tab
 * index and page index match. Each page gets its own view model, built from that page's config and
 * the parent view model's onRefresh, and all callbacks pass straight through to every tab page.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucSellingListTabConfig
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemFragmentViewModelV2
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow

/**
 * Hosts the tab pages and wires the same caller callbacks into every one of them, so a callback
 * gets no tab index unless the item data carries it.
 */
@Composable
fun AucPostedItemListScreen(
    modifier: Modifier = Modifier,
    viewModel: AucPostedItemFragmentViewModelV2,
    onEnrollFreeAdButtonClicked: (AucSellerListingItem) -> Unit,
    onPostedItemClicked: (position: Int, item: AucSellerListingItem) -> Unit,
    onMenuItemClicked: (action: ECProductHelper.SellerAction, item: AucSellerListingItem) -> Unit,
    onFailed: (Throwable) -> Unit,
    onShelveItemError: (error: AucShelveItemError) -> Unit,
    showKycVerifyReminderIfNeeded: () -> Boolean,
    onKycVerifyReminder: (PermissionError) -> Unit,
    onPermissionErrors: (Set<PermissionError>) -> Unit
) {
    // The pager opens on page 1, the second config, and its page count is read from the config
    // list size.
    val pagerState = rememberPagerState(1) { AucSellingListTabConfig.allConfigures.size }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ecsuper_fuji_marshmallow),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AucPostedItemScrollableTabRow(
            orderPagerState = pagerState,
            tabConfigs = AucSellingListTabConfig.allConfigures
        )
        // With beyondViewportPageCount = 2, up to two pages on each side of the visible one stay
        // composed, so nearby tabs build their view models early. A ViewModel key like "0" uses
        // the factory only the first time in its store, and later recompositions reuse that
        // instance.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize(),
            beyondViewportPageCount = 2,
        ) { page ->
            // One view model per tab page, keyed by the page index
            val pageViewModel: AucPostedItemListTabPageViewModel = viewModel(
                key = page.toString(),
                factory = AucPostedItemListTabPageViewModelFactory(
                    config = AucSellingListTabConfig.allConfigures[page],
                    onRefresh = viewModel.onRefresh,
                )
            )
            // The callbacks are passed through unchanged, so every tab reports to the same
            // handlers.
            AucPostedItemListTabPage(
                viewModel = pageViewModel,
                onEnrollFreeAdButtonClicked = onEnrollFreeAdButtonClicked,
                onPostedItemClicked = onPostedItemClicked,
                onMenuItemClicked = onMenuItemClicked,
                onFailed = onFailed,
                onShelveItemError = onShelveItemError,
                showKycVerifyReminderIfNeeded = showKycVerifyReminderIfNeeded,
                onKycVerifyReminder = onKycVerifyReminder,
                onPermissionErrors = onPermissionErrors
            )
        }
    }
}
