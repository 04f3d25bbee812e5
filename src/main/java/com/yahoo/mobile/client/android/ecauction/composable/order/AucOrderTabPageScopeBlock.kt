/*
 * Launches two concurrent loops in the given scope: one handles refresh requests from the view
 * model, and the other forwards order notifications against the currently loaded items.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AucOrderTabPageScopeBlock(
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>,
    private val listRefreshState: MutableState<ListRefreshState>
) {

    @Suppress("RedundantSuspendModifier")
    suspend operator fun invoke(scope: CoroutineScope) {

        // Each loop runs in its own child coroutine, so both collect concurrently; invoke itself
        // returns right after launching them and never suspends.
        scope.launch {
            RefreshLoop(viewModel, lazyPagingItems, listRefreshState)()
        }

        scope.launch {
            OrderNotifyLoop(viewModel, lazyPagingItems)()
        }
    }
}
