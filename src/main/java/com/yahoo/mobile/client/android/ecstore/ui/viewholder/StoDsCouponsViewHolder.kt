/*
 * Holds a row of coupons with an all-coupons button. init registers that button as clickable,
 * marks the inner recycler as nested and attaches a callback that keeps its scrolling state.
 * bindTo passes the feeds to the root view, and updateState forwards a per-position state change
 * to it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCouponsBinding
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class StoDsCouponsViewHolder(
    private val binding: StoItemDsCouponsBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCouponsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        config {
            // Only the all-coupons button is registered here, unlike the categories holder, which
            // registers every view from getClickableViews.
            eventHub.setClickableViews(binding.root.getAllCouponButton())
            setNestedRecyclerViews(listOf(binding.root.getClickableRecyclerView()))
            val callback = StoViewHolderStateCallback()
            callback.keepScrollingState(binding.root.getClickableRecyclerView())
            setStateCallback(callback)
        }
    }

    fun bindTo(feeds: CouponFeeds) {
        binding.root.setData(feeds)
    }

    /**
     * Lets callers change one coupon's state by position without rebinding the whole feed list.
     */
    fun updateState(position: Int, useAnimation: Boolean) {
        binding.root.updateState(position, useAnimation)
    }
}
