/*
 * Renders one page of the my-orders pager from a page index. AucMyOrdersPagerPage stores the tab
 * configs, the context, the fragment view model and the click callbacks, so it can be passed as a
 * composable page lambda of type (PagerScope, Int). When invoked, it forwards everything to
 * AucMyOrdersPage along with the current query period. AucMyOrdersPage picks the tab config at
 * that index and gets or creates a tab view model keyed by that config. It then draws
 * AucOrderTabPage, whose empty view sends period changes back to the shared fragment view model.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentV2ViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModelFactory

/**
 * Holding the period as a State instead of a plain value lets each invocation pick up whatever
 * period is current at that time.
 */
private class AucMyOrdersPagerPage(
    private val orderConfigs: List<AucOrderTabConfig>,
    private val context: Context,
    private val myOrdersViewModel: AucMyOrdersFragmentV2ViewModel,
    private val onClickOrderItem: (String) -> Unit,
    private val onClickChatButton: (String, String) -> Unit,
    private val onClickTrackingNumber: (String, String) -> Unit,
    private val onLongClickTrackingNumber: (String) -> Unit,
    private val onClickEscrowAction: (String) -> Unit,
    private val onClickCompleteOrderButton: (String) -> Unit,
    private val queryPeriodDelegate: State<AucOrderQueryPeriod>
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, index: Int) {
        // Reading queryPeriodDelegate.value during composition means a change to that State
        // recomposes the page with the new period.
        AucMyOrdersPage(
            index = index,
            orderConfigs = orderConfigs,
            context = context,
            viewModel = myOrdersViewModel,
            onClickOrderItem = onClickOrderItem,
            onClickChatButton = onClickChatButton,
            onClickTrackingNumber = onClickTrackingNumber,
            onLongClickTrackingNumber = onLongClickTrackingNumber,
            onClickEscrowAction = onClickEscrowAction,
            onClickCompleteOrderButton = onClickCompleteOrderButton,
            currentQueryPeriod = queryPeriodDelegate.value
        )
    }
}

/**
 * One page of the my-orders pager: the orders of the tab config at [index], backed by its own
 * keyed view model.
 */
@Composable
internal fun AucMyOrdersPage(
    index: Int,
    orderConfigs: List<AucOrderTabConfig>,
    context: Context,
    viewModel: AucMyOrdersFragmentV2ViewModel,
    onClickOrderItem: (String) -> Unit,
    onClickChatButton: (String, String) -> Unit,
    onClickTrackingNumber: (String, String) -> Unit,
    onLongClickTrackingNumber: (String) -> Unit,
    onClickEscrowAction: (String) -> Unit,
    onClickCompleteOrderButton: (String) -> Unit,
    currentQueryPeriod: AucOrderQueryPeriod
) {
        // The index must lie within orderConfigs; for example, index 3 with three configs throws
        // IndexOutOfBoundsException.
        val config = orderConfigs[index]
        // Configs with equal hash codes produce the same key, so they share one view model in the
        // same ViewModelStoreOwner.
        val key = config.hashCode().toString()
        // Dedicate 1 view model for each tab
        val orderTabPageViewModel: AucOrderTabPageViewModel = androidx.lifecycle.viewmodel.compose.viewModel(key = key, factory =
        AucOrderTabPageViewModelFactory(
            config, AucMyOrdersDatabase.create(context),
            viewModel.unreadNotificationKeySet,
            viewModel.onRefresh, viewModel.onOrderNotified)
        )

        // The empty view's period picker writes to the fragment-wide view model, not to this tab's
        // view model.
        AucOrderTabPage(
            viewModel = orderTabPageViewModel,
            queryPeriod = currentQueryPeriod,
            emptyView = { AucNoOrdersEmptyView(
                currentQueryPeriod, config)
                { viewModel.updateOrderQueryPeriod(it) } },
            onClickOrderItem = onClickOrderItem,
            onClickChatButton = onClickChatButton,
            onClickTrackingNumber = onClickTrackingNumber,
            onLongClickTrackingNumber = onLongClickTrackingNumber,
            onClickEscrowAction = onClickEscrowAction,
            onClickCompleteOrderButton = onClickCompleteOrderButton
        )
}
