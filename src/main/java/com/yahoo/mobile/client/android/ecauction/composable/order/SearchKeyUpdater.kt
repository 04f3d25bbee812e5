/*
 * Syncs a search key into the view model's query context and reloads paging only when that context
 * changes.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class SearchKeyUpdater(
    private val searchKey: String,
    private val viewModel: AucOrderTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucOrderEntity>
) {

    suspend operator fun invoke() {
        // Empty input maps to null, so clearing the key while queryContext is already null causes
        // no reload; passing "shoe" twice reloads once.
        val context = searchKey.ifEmpty { null }
        if (viewModel.queryContext != context) {
            viewModel.queryContext = context
            lazyPagingItems.refresh()
        }
    }
}
