/*
 * Holds the load-more row that a paged list shows for its load state. The holder gives its row a
 * fresh view id, and bind makes the row span the whole width when the list uses a staggered grid.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLoadingLoadmoreBinding

class AucLoadStateViewHolder(binding: AucLoadingLoadmoreBinding,
                             loadState: LoadState,
                             retry: () -> Unit)
    : RecyclerView.ViewHolder(binding.root) {
    init {
        // generateViewId returns an id that does not clash with generated ids or ids from
        // resources.
        itemView.id = View.generateViewId()
    }

    fun bind(layoutManager: RecyclerView.LayoutManager?, loadState: LoadState) {
        // In a staggered grid, a row spans one column unless isFullSpan is set. Other layout
        // managers keep the existing layout params.
        if (layoutManager is StaggeredGridLayoutManager) {
            val layoutParams =
                StaggeredGridLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.isFullSpan = true
            itemView.layoutParams = layoutParams
        }
    }
}
