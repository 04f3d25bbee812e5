/*
 * Shows a row of promoted store banners and forwards control calls to the banner view inside it.
 * Callers bind the banner collection, may attach a click listener, and start or stop auto sliding;
 * all of these act on the same bannerImageView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsHeaderBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDiscoveryStoreBannerClickListener
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsHeaderCardViewHolder(private val binding: StoItemDsHeaderBinding) :
        BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemDsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(storeBannerCollection: PromoteStoreBanners) {
        // A null or empty banner list leaves the view untouched, so a recycled holder keeps the
        // banners it showed before.
        storeBannerCollection.dsBanners?.let { banners ->
            if (banners.isNotEmpty()) {
                // Setup always starts from the first banner, index 0.
                binding.bannerImageView.setupDsBanners(banners, 0)
            }
        }
    }

    fun setStoreBannerClickListener(listener: OnDiscoveryStoreBannerClickListener?) {
        binding.bannerImageView.setOnDiscoveryStoreBannerClickListener(listener)
    }

    fun startBannerAutoSliding() {
        binding.bannerImageView.startStoreBannerAutoSliding()
    }

    fun stopBannerAutoSliding() {
        binding.bannerImageView.stopStoreBannerAutoSliding()
    }
}
