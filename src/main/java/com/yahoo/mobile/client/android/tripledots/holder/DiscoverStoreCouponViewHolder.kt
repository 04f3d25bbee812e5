/*
 * Hosts the store coupon campaigns in a discover row: a nested horizontal list with its own
 * adapter, plus a More link. The layout manager, adapter, spacing decoration, More link
 * registration and nested-list setup run once, at construction. bindTo only toggles the More link
 * and hands the new items to the adapter, so it can run on every rebind without adding more
 * decorations or listeners.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.DiscoverStoreCouponAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverStoreCouponListBinding
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

/**
 * The store coupon campaigns: a horizontal list and a More link.
 */
class DiscoverStoreCouponViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_store_coupon_list)) {

    private val binding = TdsDiscoverStoreCouponListBinding.bind(itemView)

    private val adapter = DiscoverStoreCouponAdapter()

    init {
        binding.tdsRvDiscoverStoreCoupon.layoutManager =
            LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        binding.tdsRvDiscoverStoreCoupon.adapter = adapter
        // Added once in init; adding a decoration in bindTo would stack one more set of spacing on
        // each bind.
        binding.tdsRvDiscoverStoreCoupon.addItemDecoration(
            LinearItemDecoration(
                binding.tdsRvDiscoverStoreCoupon.context,
                R.dimen.tds_common_space_8,
                R.dimen.tds_message_carousel_start_end_margin_draft,
                2,
                0,
            ),
        )

        config {
            // The More link is the only view this holder registers as clickable.
            eventHub.setClickableViews(binding.tdsDiscoverStoreCouponMore)
            setNestedRecyclerViews(listOf(binding.tdsRvDiscoverStoreCoupon))
        }
    }

    fun bindTo(item: DiscoverItem.StoreCouponCampaign) {
        // The More link shows only when the list holds a see-more entry.
        binding.tdsDiscoverStoreCouponMore.visibility =
            if (item.items.any { it is DiscoverStoreCoupon.SeeMore }) View.VISIBLE else View.GONE
        // The visibility test and the submitted list are the same items, so the More link and a
        // see-more entry in the list appear together.
        adapter.submitList(item.items)
    }
}
