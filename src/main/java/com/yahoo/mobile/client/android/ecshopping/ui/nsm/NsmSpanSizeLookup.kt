/*
 * Sets grid span sizes for the product list: a row from a load-state adapter, or a paging row
 * whose view type is 0, takes 2 spans, and every other row takes 1.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.core.util.component1
import androidx.core.util.component2
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView

internal class NsmSpanSizeLookup(
    private val recyclerView: ShpRecyclerView,
    private val fragment: ECNSMFragment
): GridLayoutManager.SpanSizeLookup() {
    /**
     * The adapter is cast to ConcatAdapter, so any other adapter type throws here. The global
     * position is first mapped to its wrapped adapter and local position; for example, with 3 rows
     * in the first adapter, position 5 becomes local position 2 of the next one.
     */
    override fun getSpanSize(position: Int) = when {
        //loading和footer回dispatchSpanSize，所以要根據ViewType判斷要回多少
        (recyclerView.adapter as ConcatAdapter)
            .getWrappedAdapterAndPosition(position)
            .let { (adapter: RecyclerView.Adapter<*>, localPosition: Int) ->
                adapter is LoadStateAdapter<*> || fragment.nsmListPagingAdapter
                    .getItemViewType(localPosition) == 0
            } -> 2

        else -> 1
    }
}
