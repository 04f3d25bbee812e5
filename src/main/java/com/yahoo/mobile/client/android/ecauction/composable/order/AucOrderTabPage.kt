/*
 * Shows one tab of an order list as a paged, pull-to-refresh list driven by
 * AucOrderTabPageViewModel. The page composable starts effects that run a refresh loop while the
 * lifecycle is at least STARTED, and that reload paging when the query period or search key
 * changes. A pull gesture launches a refresh action that shares the same listRefreshState. On each
 * recomposition the paging refresh load state is folded into that state. The state then picks what
 * to draw: a centered progress bar, an empty view, or the order list with an optional search count
 * header. PendingOrdersBox and SearchSection are small text banners, and the previews build a view
 * model by hand.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.AucProgressBar
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Order tab screen. The click callbacks are not used here and are only forwarded to
 * OrderListContent. When no viewModel is passed, viewModel() gives the instance scoped to the
 * current ViewModelStoreOwner, so recompositions reuse it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
@Suppress("LongMethod", "LongParameterList", "CyclomaticComplexMethod")
fun AucOrderTabPage(
    modifier: Modifier = Modifier,
    viewModel: AucOrderTabPageViewModel = viewModel(),
    queryPeriod: AucOrderQueryPeriod,
    searchKey: String = "",
    emptyView: @Composable () -> Unit,
    onClickOrderItem: (orderId: String) -> Unit,
    onClickChatButton: (sellerId: String, itemId: String) -> Unit,
    onClickTrackingNumber: (title: String, trackingNumber: String) -> Unit,
    onLongClickTrackingNumber: (trackingNumber: String) -> Unit,
    onClickEscrowAction: (orderId: String) -> Unit,
    onClickCompleteOrderButton: (orderId: String) -> Unit,
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The paging items and their loadState are read below to choose the loading, empty or list
    // branch.
    val orderItemList = viewModel.pageFlow.collectAsLazyPagingItems()
    val unreadNotificationKeySet = viewModel.unreadNotificationKeySet.collectAsState()
    // Kept across recompositions. It starts as NormalRefresh.Init, so the first paging load is
    // treated as a normal refresh and shows the centered progress bar.
    val listRefreshState = remember { mutableStateOf<ListRefreshState>(ListRefreshState.NormalRefresh.Init) }

    // observe list refresh while the lifecycle is at least STARTED
    LaunchedEffect(Unit) {
        // repeatOnLifecycle cancels the block when the lifecycle drops below STARTED and runs it
        // again on return. Keying the effect on Unit means it is set up only once while this
        // composable stays in composition.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            RefreshLoop(
                viewModel = viewModel,
                lazyPagingItems = orderItemList,
                listRefreshState = listRefreshState
            )()
        }
    }

    // reload orders when the query period is changed
    LaunchedEffect(queryPeriod) {
        // The effect is keyed on queryPeriod, so a new period cancels the previous updater before
        // the new one runs against the same paging items.
        launch {
            QueryPeriodUpdater(
                viewModel = viewModel,
                period = queryPeriod,
                lazyPagingItems = orderItemList
            )()
        }
    }

    // reload orders when the search key is changed
    LaunchedEffect(searchKey) {
        // Keyed on searchKey in the same way, so only the updater for the latest key stays active.
        launch {
            SearchKeyUpdater(
                searchKey = searchKey,
                viewModel = viewModel,
                lazyPagingItems = orderItemList
            )()
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Drives the PullRefreshIndicator below. This composable only clears it, once the pull refresh
    // reaches Loaded.
    val isPullToRefreshing = remember { mutableStateOf(false) }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isPullToRefreshing.value,
        onRefresh = {
            coroutineScope.launch {
                PullRefreshAction(
                    lazyPagingItems = orderItemList,
                    listRefreshState = listRefreshState,
                    isPullToRefreshing = isPullToRefreshing
                )()
            }
        }
    )

    // Mirrors the paging refresh state into listRefreshState on every recomposition. The refresh
    // type (pull, silent, normal) is kept and only the Loading/Loaded part changes. An Error state
    // ends loading the same way as NotLoading.
    when (orderItemList.loadState.refresh) {
        is LoadState.Loading -> {
            // Only the Loading/Loaded half changes. For example, PullToRefresh.Loaded becomes
            // PullToRefresh.Loading when paging starts a refresh, so the type set by whoever
            // started the refresh is kept.
            when (listRefreshState.value.type) {
                ListRefreshState.Type.PullToRefresh -> listRefreshState.value = ListRefreshState.PullToRefresh.Loading
                ListRefreshState.Type.SilentRefresh -> listRefreshState.value = ListRefreshState.SilentRefresh.Loading
                ListRefreshState.Type.NormalRefresh -> listRefreshState.value = ListRefreshState.NormalRefresh.Loading
            }
        }

        is LoadState.NotLoading, is LoadState.Error -> {
            // Only a Loading value moves to Loaded. Init and Loaded values are left as they are,
            // so NormalRefresh.Init stays Init while paging is idle.
            if (listRefreshState.value.state == ListRefreshState.State.Loading) {
                when (listRefreshState.value.type) {
                    ListRefreshState.Type.PullToRefresh -> listRefreshState.value = ListRefreshState.PullToRefresh.Loaded
                    ListRefreshState.Type.SilentRefresh -> listRefreshState.value = ListRefreshState.SilentRefresh.Loaded
                    ListRefreshState.Type.NormalRefresh -> listRefreshState.value = ListRefreshState.NormalRefresh.Loaded
                }
            }
        }

        else -> {
            // do nothing
        }
    }

    // Only a normal refresh is reported as the initial request state. Pull and silent refreshes
    // never reach onInitRequestState.
    if (listRefreshState.value.type == ListRefreshState.Type.NormalRefresh) {
        viewModel.onInitRequestState(
            isLoading = listRefreshState.value.state == ListRefreshState.State.Loading
        )
    }

    // An append in Loading means the next page is being fetched; it is reported separately from
    // the refresh state.
    viewModel.onRequestState(
        isLoading = orderItemList.loadState.append == LoadState.Loading
    )

    Surface(
        modifier = modifier.fillMaxSize(),
        color = ecsuper_fuji_marshmallow
    ) {
        Box(
            modifier = Modifier.pullRefresh(pullRefreshState)
        ) {
            // Only a normal refresh replaces the content with a spinner. Pull and silent refreshes
            // keep the current list or empty view on screen.
            if (listRefreshState.value == ListRefreshState.NormalRefresh.Loading) {
                AucProgressBar(
                    modifier = Modifier
                        .align(Alignment.Center)
                )
            } else if (viewModel.shouldShowEmptyView(searchKey, orderItemList.loadState, orderItemList)) {
                // remove pull refresh indicator
                if (listRefreshState.value == ListRefreshState.PullToRefresh.Loaded) {
                    // Clearing the flag hides the PullRefreshIndicator, because its refreshing
                    // argument reads this value.
                    isPullToRefreshing.value = false
                }

                // The empty view is wrapped in a LazyColumn so there is a scrollable child.
                // pullRefresh relies on nested scrolling, so without it an empty tab could not be
                // pulled.
                LazyColumn(
                    content = { with(AucOrderTabPageEmptyItems(emptyView = emptyView)) { invoke() } }
                )
            } else {
                // remove pull refresh indicator
                if (listRefreshState.value == ListRefreshState.PullToRefresh.Loaded) {
                    // Same indicator reset as in the empty branch, so the indicator also clears
                    // when the refresh ends with items.
                    isPullToRefreshing.value = false
                }

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The result count header appears only in search mode, above the list and
                    // outside its scrolling area.
                    if (viewModel.isSearchMode()) {
                        SearchSection(
                            itemCount = viewModel.pageTotalCount
                        )
                    }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        content = { with(OrderListContent(
                            viewModel = viewModel,
                            lazyPagingItems = orderItemList,
                            unreadNotificationKeysSet = unreadNotificationKeySet,
                            queryPeriod = queryPeriod,
                            onClickOrderItem = onClickOrderItem,
                            onClickCompleteOrderButton = onClickCompleteOrderButton,
                            onClickChatButton = onClickChatButton,
                            onClickTrackingNumber = onClickTrackingNumber,
                            onLongClickTrackingNumber = onLongClickTrackingNumber,
                            onClickEscrowAction = onClickEscrowAction
                        )) { invoke() } }
                    )
                }
            }

            // Declared last in the Box, so it draws over the list at the top centre. scale is
            // false, so it keeps a fixed size while being pulled.
            PullRefreshIndicator(
                refreshing = isPullToRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = colorResource(id = R.color.auc_powder_blue),
                scale = false
            )
        }
    }
}

@Composable
@Preview
private fun AucOrderTabPagePreview() {
    // Sets up the ThreeTen backport time zone data, since the preview has no application to do it
    // before the view model is built.
    AndroidThreeTen.init(LocalContext.current)

    val mockConfig = AucOrderTabConfig.Buyer.All

    val mockRoomDatabase = AucMyOrdersDatabase.create(LocalContext.current)
    val mockMutableStateFlow = MutableStateFlow(setOf<String>())
    val mockSharedFlowStartSelectMode = MutableSharedFlow<Boolean>()
    val mockSharedFlowAllSelected = MutableSharedFlow<String>()
    val mockOrderRepository = OrdersRepository()

    // Arguments are positional in constructor order. The preview shares one empty key set flow and
    // two selection flows that never emit, and passes null for the fifth argument.
    val mockModel = AucOrderTabPageViewModel(
        mockConfig,
        mockMutableStateFlow,
        mockSharedFlowStartSelectMode,
        mockSharedFlowAllSelected,
        null,
        mockRoomDatabase,
        mockOrderRepository
    )

    AuctionTheme(false) {
        AucOrderTabPage(
            viewModel = mockModel,
            queryPeriod = AucOrderQueryPeriod.LAST_6_MONTHS,
            searchKey = "",
            emptyView = {},
            onClickOrderItem = {},
            onClickChatButton = { _, _ -> },
            onClickTrackingNumber = { _, _ -> },
            onLongClickTrackingNumber = {},
            onClickEscrowAction = {},
            onClickCompleteOrderButton = {}
        )
    }
}

@Composable
@Suppress("LongMethod")
internal fun PendingOrdersBox(
    modifier: Modifier = Modifier,
    title: String,
    pendingCount: Int
) {
    // The white outer Box shows behind the rounded corners of the tinted row. The caller's
    // modifier goes on the inner Row, not on this Box.
    Box(modifier = Modifier.background(ecsuper_fuji_white)) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(
                    color = Color(0x0DFF8B12),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.auc_icon_alert),
                contentDescription = null,
                tint = ecsuper_fuji_carrot_juice
            )
            // The string resource is formatted with the title and then the count, so its
            // placeholders must take them in that order.
            Text(
                text = stringResource(
                    R.string.auc_my_order_list_pending_orders_title,
                    title,
                    pendingCount
                ),
                style = TextStyle(
                    color = ecsuper_fuji_carrot_juice,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun PendingOrdersBoxPreview() {
    AuctionTheme(false) {
        PendingOrdersBox(
            title = "Preview",
            pendingCount = 1
        )
    }
}

@Composable
private fun SearchSection(
    itemCount: Int
) {
    // The count is formatted into a single line, and longer text is cut with an ellipsis.
    Text(
        text = stringResource(R.string.auc_my_order_list_search_section, itemCount),
        modifier = Modifier
            .background(ecsuper_fuji_white)
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodyMedium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
