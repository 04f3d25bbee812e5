/*
 * Applies a selected query period to the view model and reloads the paging list only when the
 * period actually changes.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class QueryPeriodUpdater(
    private val viewModel: AucOrderTabPageViewModel,
    private val period: AucOrderQueryPeriod,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>
) {

    suspend operator fun invoke() {
        // Equal periods are skipped to avoid a redundant reload; calling twice with the same
        // period refreshes only once.
        if (viewModel.queryPeriod != period) {
            viewModel.queryPeriod = period
            lazyPagingItems.refresh()
        }
    }
}
