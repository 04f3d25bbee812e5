/*
 * Starts a pull-to-refresh: marks the list state as PullToRefresh.Init, raises the refreshing
 * flag, then asks Paging to reload the orders from the start.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity

internal class PullRefreshAction(
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val listRefreshState: MutableState<ListRefreshState>,
    private val isPullToRefreshing: MutableState<Boolean>
) {
    operator fun invoke() {
        listRefreshState.value = ListRefreshState.PullToRefresh.Init
        isPullToRefreshing.value = true
        // Both states are already set before the reload is requested.
        lazyPagingItems.refresh()
    }
}
