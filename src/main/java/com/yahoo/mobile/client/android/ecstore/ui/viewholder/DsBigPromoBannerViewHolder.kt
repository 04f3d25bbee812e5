/*
 * Shows one big promotional banner image and sets the row background depending on whether the
 * banner has star stores; the whole row is the only click target.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBigPromoBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class DsBigPromoBannerViewHolder(private val binding: StoItemBigPromoBannerBinding) :
    BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemBigPromoBannerBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )

    fun bindTo(banner: DiscoveryStreamEntries.DsBigBanner) {
        binding.bigPromoBannerImage.load(banner.bigImage)

        // The background is set on every bind, so a recycled holder does not keep white from a
        // previous banner: star stores give white, otherwise transparent.
        binding.root.setBackgroundColor(
            if (banner.hasStarStores) {
                color(R.color.sto_bg_white)
            } else {
                Color.TRANSPARENT
            }
        )
    }

    override fun getClickableViews() = arrayOf<View>(binding.root)
}
