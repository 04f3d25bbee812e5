/*
 * Renders one order row of a paged list. It fetches the entity at the given index and combines it
 * with the view model's user role, the unread-key state and the query period into an
 * AucOrderInformationState. It then passes that state and the click callbacks to
 * AucOrderInformationItem. A divider follows every row except the last.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class OrderListItemContent(
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val viewModel: AucOrderTabPageViewModel,
    private val unreadNotificationKeysSet: State<Set<String>>,
    private val queryPeriod: AucOrderQueryPeriod,
    private val onClickOrderItem: (String) -> Unit,
    private val onClickCompleteOrderButton: (String) -> Unit,
    private val onClickChatButton: (String, String) -> Unit,
    private val onClickTrackingNumber: (String, String) -> Unit,
    private val onLongClickTrackingNumber: (String) -> Unit,
    private val onClickEscrowAction: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // A null entry, such as one not loaded yet, makes the row draw nothing, not even a
        // divider.
        val item = lazyPagingItems[index] ?: return
        val orderInfoState = AucOrderInformationState.from(
            order = item.order,
            userRole = viewModel.userRole,
            isNotificationUnread = unreadNotificationKeysSet.value.contains(item.orderId),
            isArchived = queryPeriod.isArchived
        )
        AucOrderInformationItem(
            state = orderInfoState,
            onClickItem = onClickOrderItem,
            onClickCompleteOrderButton = onClickCompleteOrderButton,
            onClickChatButton = onClickChatButton,
            onClickTrackingNumber = onClickTrackingNumber,
            onLongClickTrackingNumber = onLongClickTrackingNumber,
            onClickEscrowAction = onClickEscrowAction
        )
        // With five snapshot items, rows 0 to 3 get a divider and row 4 does not.
        if (index != lazyPagingItems.itemSnapshotList.lastIndex) {
            Divider()
        }
    }
}
