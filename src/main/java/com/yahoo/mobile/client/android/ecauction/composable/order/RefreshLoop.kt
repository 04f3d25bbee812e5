/*
 * Turns each Boolean from the view model's onRefresh flow into a silent or normal refresh through
 * a new RefreshCollector.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import kotlinx.coroutines.flow.collectLatest

internal class RefreshLoop(
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val listRefreshState: MutableState<ListRefreshState>
) {

    suspend operator fun invoke() {
        // With collectLatest, a newer request cancels any previous collector that is still
        // suspended, so the latest silent flag wins.
        viewModel.onRefresh.collectLatest {
            RefreshCollector(lazyPagingItems, listRefreshState)(it)
        }
    }
}
