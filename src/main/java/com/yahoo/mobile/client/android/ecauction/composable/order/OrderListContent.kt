/*
 * Fills a lazy list with the order rows: an optional header item first, then one item per paged
 * order. Each row is drawn by a new OrderListItemContent that gets the same paging data, view
 * model, unread-key state and callbacks, and looks up its own entity by index. invoke is a
 * LazyListScope extension, so it must be called from inside a lazy list's content block.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class OrderListContent(
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val unreadNotificationKeysSet: State<Set<String>>,
    private val queryPeriod: AucOrderQueryPeriod,
    private val onClickOrderItem: (String) -> Unit,
    private val onClickCompleteOrderButton: (String) -> Unit,
    private val onClickChatButton: (String, String) -> Unit,
    private val onClickTrackingNumber: (String, String) -> Unit,
    private val onLongClickTrackingNumber: (String) -> Unit,
    private val onClickEscrowAction: (String) -> Unit
){
    fun LazyListScope.invoke() {
        // The header counts as an extra list item, so when it is shown the order rows start at
        // list position 1 while still using paging indices from 0.
        if (viewModel.shouldShowPendingCount()) {
            item {
                PendingOrdersHeaderItem(viewModel).apply {
                    invoke()
                }
            }
        }
        // itemCount can include entries not loaded yet; those rows draw nothing.
        items(lazyPagingItems.itemCount) { index ->
            OrderListItemContent(
                lazyPagingItems = lazyPagingItems,
                viewModel = viewModel,
                unreadNotificationKeysSet = unreadNotificationKeysSet,
                queryPeriod = queryPeriod,
                onClickOrderItem = onClickOrderItem,
                onClickCompleteOrderButton = onClickCompleteOrderButton,
                onClickChatButton = onClickChatButton,
                onClickTrackingNumber = onClickTrackingNumber,
                onLongClickTrackingNumber = onLongClickTrackingNumber,
                onClickEscrowAction = onClickEscrowAction
            ).apply {
                invoke(index)
            }
        }
    }
}
