/*
 * Inflates a store banner row and passes the whole item view to the eventHub block's
 * setClickableViews. Binding only hands the banner's image URL to the image view's load call.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsStoreBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDsBannerViewHolder(private val binding: StoItemDsStoreBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) :
        this(StoItemDsStoreBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The whole row, not just the image, is passed as the clickable view, and this happens once at
     * creation.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Only bannerImageUrl is read; the banner's other fields are not used by this holder.
     */
    fun bindTo(banner: PromoteStoreBanner) {
        binding.dsBannerImageView.load(banner.bannerImageUrl)
    }
}
