/*
 * Supplies the load-more footer row for Paging lists. LoadStateAdapter asks for a holder when the
 * load state calls for a row, and this adapter inflates the load-more layout for it. While
 * attached, it keeps the RecyclerView's layout manager and passes it to the holder's bind along
 * with each new LoadState.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLoadingLoadmoreBinding

/**
 * Footer of the auction's paged lists: shows the load-more row while a page loads or failed.
 * [retry] is handed to each row's holder.
 */
class AucLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<AucLoadStateViewHolder>() {

    /**
     * This is set only on attach and cleared on detach, so bind gets null when the adapter is not
     * attached. A layout manager swapped in later is not picked up.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        layoutManager = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): AucLoadStateViewHolder {
        val binding = AucLoadingLoadmoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AucLoadStateViewHolder(binding, loadState, retry)
    }

    override fun onBindViewHolder(holder: AucLoadStateViewHolder, loadState: LoadState) {
        holder.bind(layoutManager, loadState)
    }
}
