/*
 * Builds the my-orders screen: a collapsing header for choosing the query period sits above a tab
 * row and a horizontal pager of order pages, all fed from one view model. The period is read as
 * state from the view model, and choices made in the header go back through switchQueryPeriod. An
 * effect keyed on the period passes each new value to onQueryPeriodSwitch. A lifecycle-bound
 * collector flips a boolean key so the tab row is rebuilt when pending counts update, and an
 * empty-orders view offers a button that moves between the last-six-months and older periods.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentV2ViewModel
import com.yahoo.mobile.client.android.libs.ecmix.composable.CollapsingContainer
import com.yahoo.mobile.client.android.libs.ecmix.composable.CollapsingTopBar
import com.yahoo.mobile.client.android.libs.ecmix.composable.LaunchedUpdateEffect
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Most click callbacks go unchanged to every page; only onClickSearchBar is wrapped, so it
 * receives the period that is current when the search bar is tapped.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AucMyOrdersScreen(
    viewModel: AucMyOrdersFragmentV2ViewModel,
    modifier: Modifier = Modifier,
    onClickOrderItem: (orderNumber: String) -> Unit,
    onClickChatButton: (orderNumber: String, userId: String) -> Unit,
    onClickSearchBar: (AucOrderQueryPeriod) -> Unit,
    onClickTrackingNumber: (trackingNumber: String, shippingCompanyUrl: String) -> Unit,
    onLongClickTrackingNumber: (trackingNumber: String) -> Unit,
    onClickEscrowAction: (orderNumber: String) -> Unit,
    onClickCompleteOrderButton: (orderNumber: String) -> Unit,
    onQueryPeriodSwitch: (period: AucOrderQueryPeriod) -> Unit
) {
    val context = LocalContext.current
    val queryPeriod by viewModel.orderQueryPeriod.collectAsState()
    // Keyed on userRole, so the options are computed again only when the role changes; otherwise
    // the saved list survives recomposition and state restoration.
    val queryOptions = rememberSaveable(viewModel.userRole) { viewModel.queryPeriodOptions }
    val orderConfigs = rememberSaveable(viewModel.userRole) { viewModel.orderConfigs }
    val scrollBehavior = CollapsingTopBar.enterAlwaysScrollBehavior()
    // The page count comes from the remembered orderConfigs, so the pages line up with the configs
    // captured above rather than with later reads of the view model.
    val orderPagerState = rememberPagerState { orderConfigs.size }
    // Only changes to this value matter, never whether it is true or false: each flip changes the
    // key that wraps the tab row.
    val tabRefreshKey = remember { mutableStateOf(false) }

    LaunchedUpdateEffect(queryPeriod) {
        viewModel.pendingOrderCount // read for its side effect only
        onQueryPeriodSwitch(queryPeriod)
    }

    CollapsingContainer(
        scrollBehavior = scrollBehavior,
        modifier = modifier
            .fillMaxSize()
            .background(ecsuper_fuji_marshmallow),
        header = {
            AucMyOrdersHeader(
                queryOptions,
                queryPeriod,
                { viewModel.switchQueryPeriod(it) },
                onSearchClick = {
                    onClickSearchBar(queryPeriod)
                }
            )
        }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When the key changes, Compose treats the tab row as a new group, drops its
            // remembered state and rebuilds it from a fresh read of viewModel.orderConfigs.
            key(tabRefreshKey.value) {
                AucOrderScrollableTabRow(
                    orderPagerState = orderPagerState,
                    tabConfigs = viewModel.orderConfigs
                )
            }
            // beyondViewportPageCount = 3 keeps up to three pages on each side of the visible one
            // composed, so nearby tabs keep their content while the user swipes.
            HorizontalPager(
                state = orderPagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 3
            ) {
                // The pager's page index selects the entry in orderConfigs, and the current period
                // is passed in so each page loads orders for the active period.
                AucMyOrdersPage(
                    index = it,
                    orderConfigs = orderConfigs,
                    context = context,
                    viewModel = viewModel,
                    onClickOrderItem = onClickOrderItem,
                    onClickChatButton = onClickChatButton,
                    onClickTrackingNumber = onClickTrackingNumber,
                    onLongClickTrackingNumber = onLongClickTrackingNumber,
                    onClickEscrowAction = onClickEscrowAction,
                    onClickCompleteOrderButton = onClickCompleteOrderButton,
                    currentQueryPeriod = queryPeriod,
                )
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Restarts only if the lifecycle owner or the view model changes; withStarted waits just once,
    // so collection keeps running after the lifecycle later drops below STARTED.
    LaunchedEffect(lifecycleOwner, viewModel) {
        // wait until the lifecycle is at least STARTED before collecting
        lifecycleOwner.lifecycle.withStarted { }
        // The emitted value is ignored; each emission simply toggles the key, and collectLatest
        // drops any unfinished handling when a newer emission arrives.
        viewModel.onPendingCountUpdated.collectLatest {
            tabRefreshKey.value = !tabRefreshKey.value
        }
    }
}

@Preview
@Composable
private fun AucMyOrdersScreenPreview() {
    // Runs before the view model is constructed so the ThreeTen time zone data is loaded in the
    // preview environment.
    AndroidThreeTen.init(LocalContext.current)
    val viewModel = AucMyOrdersFragmentV2ViewModel(AucUserRole.BUYER)
    AuctionTheme(false) {
        AucMyOrdersScreen(
            viewModel = viewModel,
            onClickOrderItem = {},
            onClickChatButton = { _, _ -> },
            onClickSearchBar = {},
            onClickTrackingNumber = { _, _ -> },
            onLongClickTrackingNumber = {},
            onClickEscrowAction = {},
            onClickCompleteOrderButton = {},
            onQueryPeriodSwitch = {}
        )
    }
}

/**
 * Example: with LAST_6_MONTHS on the Buyer.All tab, the button offers older orders and switches to
 * MORE_THAN_6_MONTHS; with any other period it offers the last six months on every tab.
 */
@Composable
internal fun AucNoOrdersEmptyView(
    queryPeriod: AucOrderQueryPeriod,
    orderConfig: AucOrderTabConfig,
    onActionButtonClick: (AucOrderQueryPeriod) -> Unit,
) {
    // the button text and the period it switches to are chosen together
    val (actionButtonText, actionQueryPeriod) = if (queryPeriod == AucOrderQueryPeriod.LAST_6_MONTHS) {
        stringResource(R.string.auc_my_order_list_view_more_than_6_months_order) to AucOrderQueryPeriod.MORE_THAN_6_MONTHS
    } else {
        stringResource(R.string.auc_my_order_list_view_last_6_months_orders) to AucOrderQueryPeriod.LAST_6_MONTHS
    }
    // The button is hidden only when the period is LAST_6_MONTHS and the tab is anything other
    // than Buyer.All, for example a seller tab; with any other period it is always shown.
    val shouldShowActionButton: Boolean = if (queryPeriod == AucOrderQueryPeriod.LAST_6_MONTHS) {
        orderConfig == AucOrderTabConfig.Buyer.All
    } else {
        true
    }
    AucEmptyView(
        painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.auc_vt_icon_empty)),
        title = stringResource(R.string.auc_my_order_list_no_result),
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 70.dp),
        actionButton = {
            if (shouldShowActionButton) {
                // The click passes the target period chosen above, not the current queryPeriod, so
                // the caller receives the period to switch to.
                Button(
                    onClick = { onActionButtonClick(actionQueryPeriod) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ecsuper_auction,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
                ) {
                    Text(text = actionButtonText)
                }
            }
        }
    )
}
