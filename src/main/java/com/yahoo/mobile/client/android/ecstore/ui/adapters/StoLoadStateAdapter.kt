package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/**
 * Footer of Store's paged lists: the load-more row, shown while the next page loads.
 */
class StoLoadStateAdapter : LoadStateAdapter<StoLoadStateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): StoLoadStateViewHolder {
        return StoLoadStateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: StoLoadStateViewHolder, loadState: LoadState) {
        // Nothing to bind: the footer is only there while loading.
    }
}
