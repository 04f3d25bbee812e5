/*
 * Builds the screen for searching the user's orders by keyword within a chosen period. The search
 * text and the selected period are held as saveable Compose state here, passed down to the header,
 * and read back from it through its change callbacks. An order tab page driven by keyword queries
 * then shows the results. Its view model is created here from the role-based tab configuration,
 * the orders database and the callbacks of the screen's view model. Each change of period is also
 * sent to the caller through onQueryPeriodSwitch.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersSearchFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.composable.LaunchedUpdateEffect
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow

/**
 * Only the click handlers for orders, chat, tracking numbers, escrow and order completion are
 * passed straight through to the tab page; onQueryPeriodSwitch is called by this screen itself.
 */
@Composable
fun AucMyOrdersSearchScreen(
    modifier: Modifier = Modifier,
    viewModel: AucMyOrdersSearchFragmentViewModel = viewModel(),
    onOrderItemClick: (orderKey: String) -> Unit = {},
    onChatButtonClicked: (buyerStoreId: String, sellerStoreId: String) -> Unit = { _, _ -> },
    onTrackingNumberClick: (carrierId: String, trackingNumber: String) -> Unit,
    onTrackingNumberLongClick: (trackingNumber: String) -> Unit,
    onEscrowActionClick: (orderKey: String) -> Unit,
    onCompleteOrderButtonClicked: (orderKey: String) -> Unit,
    onQueryPeriodSwitch: (AucOrderQueryPeriod) -> Unit,
) {
    val context: Context = LocalContext.current
    // Keyed on userRole, so the list of period options is rebuilt only when the role changes and
    // is otherwise kept across recompositions and restored state.
    val queryPeriodOptions: List<AucOrderQueryPeriod> = rememberSaveable(viewModel.userRole) { viewModel.queryPeriodOptions }
    // There is no key here, so the first value read from viewModel.queryPeriod is kept even if a
    // different view model is passed in later.
    val queryPeriod: MutableState<AucOrderQueryPeriod> = rememberSaveable { viewModel.queryPeriod }
    // Starts empty, which makes the tab page show the search prompt rather than the no-result
    // view.
    val searchKey: MutableState<String> = rememberSaveable { mutableStateOf("") }

    // Runs again whenever the selected period changes, so the caller hears about each choice the
    // user makes in the header.
    LaunchedUpdateEffect(key = queryPeriod.value) {
        onQueryPeriodSwitch(queryPeriod.value)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = ecsuper_fuji_marshmallow),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header only reports edits; the two state values above are its single source of
        // truth.
        AucMyOrdersSearchHeader(
            options = queryPeriodOptions,
            searchKey = searchKey.value,
            onSearchChange = { newKey -> searchKey.value = newKey },
            selectedPeriod = queryPeriod.value,
            onPeriodChange = { newQueryPeriod -> queryPeriod.value = newQueryPeriod },
        )
        // Maps the role to the matching "All" tab configuration. For STRANGER there is no
        // configuration, so only the header is drawn. The tab page view model is keyed by the
        // configuration's hash, so the seller and buyer configurations get separate instances.
        when (viewModel.userRole) {
            AucUserRole.SELLER -> AucOrderTabConfig.Seller.All
            AucUserRole.BUYER -> AucOrderTabConfig.Buyer.All
            AucUserRole.STRANGER -> null
        }?.let { config: AucOrderTabConfig ->
            val orderTabPageViewModel: AucOrderTabPageViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                key = config.hashCode().toString(),
                factory = AucOrderTabPageViewModelFactory(
                    orderConfig = config,
                    ordersDatabase = AucMyOrdersDatabase.create(context),
                    unreadNotificationKeySet = viewModel.unreadNotificationKeySet,
                    onRefresh = viewModel.onRefresh,
                    onOrderNotified = viewModel.onOrderNotified,
                    queryType = AucOrderParams.QueryType.Keyword
                ),
            )
            // The current period and search key are passed on each recomposition, so the page gets
            // the new inputs whenever either value changes.
            AucOrderTabPage(
                viewModel = orderTabPageViewModel,
                queryPeriod = queryPeriod.value,
                searchKey = searchKey.value,
                emptyView = {
                    if (searchKey.value.isNotEmpty()) {
                        // A key has been typed, so an empty result means no order matched it.
                        EmptyView()
                    } else {
                        // No key has been typed yet, so the empty state asks the user to enter
                        // one.
                        SearchQueryEmptyView()
                    }
                },
                onClickOrderItem = onOrderItemClick,
                onClickChatButton = onChatButtonClicked,
                onClickTrackingNumber = onTrackingNumberClick,
                onLongClickTrackingNumber = onTrackingNumberLongClick,
                onClickEscrowAction = onEscrowActionClick,
                onClickCompleteOrderButton = onCompleteOrderButtonClicked,
            )
        }
    }
}

@Preview
@Composable
private fun AucMyOrdersSearchScreenPreview() {
    // Sets up the ThreeTen backport before the view model and its period are used inside the
    // preview.
    AndroidThreeTen.init(LocalContext.current)
    // The buyer role gives a non-null tab configuration, so the preview renders the tab page as
    // well as the header.
    val model = AucMyOrdersSearchFragmentViewModel(
        userRole = AucUserRole.BUYER,
        queryPeriod = AucOrderQueryPeriod.LAST_6_MONTHS
    )
    AuctionTheme(false) {
        AucMyOrdersSearchScreen(
            viewModel = model,
            onOrderItemClick = {},
            onChatButtonClicked = { _, _ -> },
            onTrackingNumberClick = { _, _ -> },
            onTrackingNumberLongClick = {},
            onEscrowActionClick = {},
            onCompleteOrderButtonClicked = {},
            onQueryPeriodSwitch = {},
        )
    }
}

@Composable
private fun EmptyView() {
    // Shows the empty icon with the "no result" title, placed 70dp below the top of the page.
    AucEmptyView(
        painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.auc_vt_icon_empty)),
        title = stringResource(R.string.auc_my_order_list_no_result),
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 70.dp),
        {},
    )
}

@Composable
private fun SearchQueryEmptyView() {
    // Shows the search-order icon with a hint asking for a search query.
    AucEmptyView(
        painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.auc_vt_ic_search_order)),
        title = stringResource(R.string.auc_my_order_list_search_query_empty_hint),
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 70.dp),
    )
}
