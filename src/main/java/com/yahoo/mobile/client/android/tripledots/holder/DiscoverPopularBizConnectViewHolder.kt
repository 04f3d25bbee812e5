/*
 * Hosts the popular biz-connect ranking inside a discover row: a nested horizontal grid fed by its
 * own adapter, a More link and a swipe callback. The layout manager, adapter, decoration, scroll
 * listener and click registration are all set up once, at construction. bindTo then only toggles
 * the More link and submits the new list. Swipe reports go to the listener set through
 * setEventListener, which is read on each idle scroll, so it can be set or cleared at any time.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.DiscoverPopularBizConnectAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverPopularBizConnectBinding
import com.yahoo.mobile.client.android.tripledots.ui.PopularBizConnectItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect

/**
 * The popular biz-connect ranking: a horizontal grid of [SPAN_COUNT] rows and a More link.
 */
class DiscoverPopularBizConnectViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_popular_biz_connect)) {

    private val binding = TdsDiscoverPopularBizConnectBinding.bind(itemView)

    private val adapter = DiscoverPopularBizConnectAdapter()

    private var listener: EventListener? = null

    interface EventListener {
        fun onSwipeEvent()
    }

    init {
        // With HORIZONTAL orientation the span count is the number of rows, so items fill a column
        // top to bottom before moving right: items 0-2 form the first column and 3-5 the second.
        binding.tdsRvDiscoverPopularBizConnect.layoutManager =
            GridLayoutManager(parent.context, SPAN_COUNT, RecyclerView.HORIZONTAL, false)
        binding.tdsRvDiscoverPopularBizConnect.adapter = adapter
        // The decoration and the layout manager both take SPAN_COUNT, so changing the constant
        // changes both.
        binding.tdsRvDiscoverPopularBizConnect.addItemDecoration(
            PopularBizConnectItemDecoration(parent.context, SPAN_COUNT)
        )
        // Reports once each time scrolling settles.
        binding.tdsRvDiscoverPopularBizConnect.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no listener set, scroll stops are dropped.
                    listener?.onSwipeEvent()
                }
            }
        })

        config {
            // The More link is the only view this holder registers as clickable; each cell in the
            // grid registers itself in its own holder.
            eventHub.setClickableViews(binding.tdsDiscoverPopularBizConnectMore)
            setNestedRecyclerViews(listOf(binding.tdsRvDiscoverPopularBizConnect))
        }
    }

    fun bindTo(item: DiscoverItem.PopularBizConnect) {
        // The More link shows only when the ranking has a see-more drawer.
        binding.tdsDiscoverPopularBizConnectMore.visibility =
            if (item.items.any { it is DiscoverPopularBizConnect.SeeMore }) View.VISIBLE else View.GONE
        // The visibility test above runs over the same list that is submitted here, so the More
        // link shows exactly when a see-more cell is in the grid.
        adapter.submitList(item.items)
    }

    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
