/*
 * Passes the paging list's current item snapshot and a notified order id to the view model's
 * updateOrder.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class OrderNotifyCollector(
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>
) {

    suspend operator fun invoke(orderId: String) {
        // The snapshot covers only items loaded at call time; unloaded placeholders appear in it
        // as null.
        viewModel.updateOrder(lazyPagingItems.itemSnapshotList, orderId)
    }

}
