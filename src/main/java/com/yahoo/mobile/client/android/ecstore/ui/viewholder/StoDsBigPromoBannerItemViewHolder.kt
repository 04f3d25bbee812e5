/*
 * Inflates a big promo banner item, passes its image view to the eventHub block's
 * setClickableViews, and binds by loading the entry's bigImage into that same view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBigPromoBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDsBigPromoBannerItemViewHolder(private val binding: StoItemBigPromoBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
        this(
            StoItemBigPromoBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * Only the image view is passed, not the row, so padding around the image is not part of that
     * clickable set.
     */
    init {
        eventHub {
            setClickableViews(binding.bigPromoBannerImage)
        }
    }

    /**
     * Each bind replaces the image with the DsBigBanner's bigImage; no other field of the entry is
     * read.
     */
    fun bindTo(banner: DiscoveryStreamEntries.DsBigBanner) {
        binding.bigPromoBannerImage.load(banner.bigImage)
    }
}
