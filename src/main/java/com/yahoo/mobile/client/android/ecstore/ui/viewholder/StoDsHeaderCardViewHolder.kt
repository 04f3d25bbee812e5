/*
 * Shows a row of promoted store banners. init registers the banner view's clickable recycler view
 * as nested, and bindTo passes a non-empty dsBanners list with a starting index of 0. The start
 * and stop methods let the owner resume or pause automatic sliding; nothing here starts it on
 * bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsHeaderBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsHeaderCardViewHolder(private val binding: StoItemDsHeaderBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        config {
            setNestedRecyclerViews(listOf(binding.bannerImageView.getClickableRecyclerView()))
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(storeBannerCollection: PromoteStoreBanners) {
        // A null or empty dsBanners skips setupDsBanners, so the banner view keeps whatever
        // banners it showed before.
        storeBannerCollection.dsBanners?.let { bannerImages ->
            if (bannerImages.isNotEmpty()) {
                binding.bannerImageView.setupDsBanners(bannerImages, 0)
            }
        }
    }

    fun startBannerAutoSliding() {
        binding.bannerImageView.startStoreBannerAutoSliding()
    }

    fun stopBannerAutoSliding() {
        binding.bannerImageView.stopStoreBannerAutoSliding()
    }
}
