/*
 * Handles one refresh request by marking the list state as a silent or normal refresh start, then
 * reloading the paging items.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity

internal class RefreshCollector(
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val listRefreshState: MutableState<ListRefreshState>
) {

    suspend operator fun invoke(silent: Boolean) {
        // The state is set before refresh() is called, so observers see Init before the paging
        // load states change.
        listRefreshState.value = when (silent) {
            true -> ListRefreshState.SilentRefresh.Init
            else -> ListRefreshState.NormalRefresh.Init
        }
        lazyPagingItems.refresh()
    }
}
