/*
 * Wraps the marketing banner view in a RecyclerView row and hands its banner list and page-change
 * listener straight to that view. At build time the banner's inner RecyclerView is registered
 * through config as a nested RecyclerView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMarketingBannerLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoMarketingBannerViewHolder(private val binding: StoItemMarketingBannerLayoutBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        // The secondary constructor delegates to the primary one, so the binding is already
        // inflated when this runs.
        config {
            setNestedRecyclerViews(listOf(binding.marketingBanner.clickableRecyclerView))
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemMarketingBannerLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(banners: List<MarketingVisual>) {
        // The whole list goes to the banner view in one call, and this holder keeps no copy of it.
        binding.marketingBanner.setBanner(banners)
    }

    fun setOnBannerChangeListener(listener: OnMarketingActivityBannerPageChangeListener?) {
        // A null listener is passed through unchanged to the banner view.
        binding.marketingBanner.setOnBannerChangedListener(listener)
    }

}
