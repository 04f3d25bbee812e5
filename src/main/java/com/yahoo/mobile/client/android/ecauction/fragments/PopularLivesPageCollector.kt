package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.PopularLivePagingDataAdapter
import kotlinx.coroutines.flow.collectLatest

/**
 * Submits the pages of the fragment's view model to the paging adapter.
 */
private class PopularLivesPageCollector(
        private val fragment: AucPopularLivesFragment,
        private val pagingDataAdapter: PopularLivePagingDataAdapter
) {
    /** Collects pages. */
    internal suspend fun collectPages() {
        // collectLatest cancels a pending submitData when a newer page arrives, so only the latest
        // paging data reaches the adapter.
        fragment.viewModel.pageFlow.collectLatest {
            pagingDataAdapter.submitData(it)
        }
    }
}
