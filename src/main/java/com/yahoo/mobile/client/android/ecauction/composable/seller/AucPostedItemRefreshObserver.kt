/*
 * Collects the view model's refresh signal and reloads the paging items on each true value; false
 * is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

import kotlinx.coroutines.flow.collectLatest

private suspend fun observeRefresh(
    viewModel: AucPostedItemListTabPageViewModel,
    lazyPagingItems: LazyPagingItems<AucSellerListingItem>
) {
    // collectLatest keeps this function suspended until the flow completes, so it needs a
    // long-lived coroutine.
    viewModel.onRefresh.collectLatest {
        if (it) {
            lazyPagingItems.refresh()
        }
    }
}
