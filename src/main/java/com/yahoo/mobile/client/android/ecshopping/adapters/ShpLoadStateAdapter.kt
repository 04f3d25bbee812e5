/*
 * Builds the footer row for Paging's load state. The adapter keeps the list's layout manager, set
 * through attachLayoutManager, and hands it to each holder at bind time. In a staggered grid the
 * holder then swaps in full-span layout params so the footer is not squeezed into one column.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutLoadingMoreViewBinding

/**
 * Footer of Shopping's paged lists: shows the load-more row while the next page loads.
 */
class ShpLoadStateAdapter : LoadStateAdapter<ShpLoadStateAdapter.ViewHolder>() {

    /**
     * Null until attached; without it the footer keeps its inflated layout params in every layout.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * The footer reads the list's layout manager so that it can span every column of a grid.
     */
    fun attachLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ViewHolder {
        // The load state is not used when creating the view; visibility is set in bind.
        return ViewHolder(ShpLayoutLoadingMoreViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        // The layout manager is read at bind time, so one attached after creation still applies to
        // later binds.
        holder.bind(layoutManager, loadState)
    }

    class ViewHolder(private val binding: ShpLayoutLoadingMoreViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(layoutManager: RecyclerView.LayoutManager?, loadState: LoadState) {
            // Only staggered grids get full-span params; linear and plain grid managers keep the
            // inflated params.
            if (layoutManager is StaggeredGridLayoutManager) {
                itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { isFullSpan = true }
            }
            // Paging also shows the footer item for an Error state; there the row exists but the
            // loading view is hidden.
            binding.loadingView.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        }
    }
}
