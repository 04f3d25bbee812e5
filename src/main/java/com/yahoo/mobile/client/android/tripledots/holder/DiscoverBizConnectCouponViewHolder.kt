/*
 * Shows a horizontally scrolling list of coupons inside one row of a discover list, and shows or
 * hides a "more" view depending on whether the row's items contain a SeeMore entry. Construction
 * sets up the inner RecyclerView once, with a horizontal layout, the adapter, spacing decoration
 * and a scroll listener. After that, bindTo submits the row's items and updateCouponStatus
 * forwards acquisition status to the same adapter. A listener set through setEventListener is told
 * each time the inner list stops scrolling.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectCouponListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverBizConnectCouponListBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem

class DiscoverBizConnectCouponViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_biz_connect_coupon_list)) {

    private val binding = TdsDiscoverBizConnectCouponListBinding.bind(itemView)

    /**
     * One adapter lives as long as the holder, so bindTo and updateCouponStatus both act on
     * whichever list was submitted last.
     */
    private val adapter = BizConnectCouponListAdapter(true)

    /**
     * Stays null until setEventListener is called, and scroll stops before then are silently
     * dropped.
     */
    private var listener: EventListener? = null

    interface EventListener {
        fun onSwipeEvent()
    }

    init {
        binding.tdsRvDiscoverBizConnectCoupon.layoutManager =
            LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        binding.tdsRvDiscoverBizConnectCoupon.adapter = adapter
        binding.tdsRvDiscoverBizConnectCoupon.addItemDecoration(
            LinearItemDecoration(
                binding.tdsRvDiscoverBizConnectCoupon.context,
                R.dimen.tds_common_space_8,
                R.dimen.tds_message_carousel_start_end_margin_draft,
                2,
                0,
            ),
        )
        binding.tdsRvDiscoverBizConnectCoupon.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the transition to idle is reported, so a drag or fling produces one
                // callback when it comes to rest rather than one per state change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listener?.onSwipeEvent()
                }
            }
        })

        config {
            eventHub.setClickableViews(binding.tdsTvDiscoverBizConnectCouponMore)
            setNestedRecyclerViews(listOf(binding.tdsRvDiscoverBizConnectCoupon))
        }
    }

    fun bindTo(item: DiscoverItem.BizConnectCoupon) {
        // Computed from the items before they are submitted. For example, three coupons plus a
        // SeeMore entry gives VISIBLE, and three coupons alone give GONE.
        binding.tdsTvDiscoverBizConnectCouponMore.visibility = if (item.items.any { it is DiscoverBizConnectCoupon.SeeMore }) {
            View.VISIBLE
        } else {
            View.GONE
        }
        adapter.submitList(item.items)
    }

    fun updateCouponStatus(acquireStatus: BizConnectCouponAcquireStatus?) {
        // A null status is ignored, and the adapter keeps the coupon states it already has.
        acquireStatus ?: return
        adapter.updateCouponStatus(acquireStatus)
    }

    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }
}
