/*
 * Sizes grid cells: load-state rows and items of view type 0 get 2 spans, and all other items get
 * 1. The adapter must be a ConcatAdapter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView

class ShpNsmSpanSizeLookup(
    private val view: ShpRecyclerView,
    private val fragment: ShpNsmFragment
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val viewAdapter = view.adapter as ConcatAdapter
        // Maps the grid position to its wrapped adapter and local position, so the view-type check
        // uses the paging adapter's own index.
        val wrappedAdapterAndPosition = viewAdapter.getWrappedAdapterAndPosition(position)
        val adapter = wrappedAdapterAndPosition.first
        val adapterPosition = wrappedAdapterAndPosition.second
        // Load-state rows and items of view type 0 take the full row
        return if (adapter is LoadStateAdapter<*> ||
            fragment.nsmListPagingAdapter.getItemViewType(adapterPosition!!) == 0
        ) {
            2
        } else {
            1
        }
    }
}
