package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.fragment.SrpGridLayoutManager

/**
 * The grid of the price-compare result list; tells [eventListener] once a layout has placed the
 * rows of the first page, so work that needs the visible rows can run then.
 */
internal class PriceCompareSrpGridLayoutManager(context: Context, spanCount: Int) :
    SrpGridLayoutManager(context, spanCount) {

    interface EventListener {
        fun onFirstPageLayoutCompleted()
    }

    var eventListener: EventListener? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // A layout without rows (before the data arrives) does not count as the first page.
        if (childCount > 0) {
            eventListener?.onFirstPageLayoutCompleted()
        }
    }
}
