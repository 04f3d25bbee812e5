/*
 * Feeds each order id from the view model's onOrderNotified flow to a new OrderNotifyCollector.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import kotlinx.coroutines.flow.collectLatest

internal class OrderNotifyLoop(
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>
) {

    suspend operator fun invoke() {
        // collectLatest cancels an unfinished update once a newer order id arrives, so only the
        // latest one is sure to complete.
        viewModel.onOrderNotified.collectLatest {
            OrderNotifyCollector(viewModel, lazyPagingItems)(it)
        }
    }
}
