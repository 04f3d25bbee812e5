/*
 * Shows one marketing banner image. The whole row is registered as clickable through eventHub
 * once, when the holder is built.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMarketingActivityBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoMarketingActivityBannerViewHolder(private val binding: StoItemMarketingActivityBannerBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemMarketingActivityBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(item: MarketingVisual) {
        // Only bannerImg is read from the MarketingVisual, and it is loaded again on every bind.
        binding.bannerImageView.load(item.bannerImg)
    }

    init {
        // Registering itemView makes the entire row, not just the image, the clickable area.
        eventHub {
            setClickableViews(itemView)
        }
    }
}
