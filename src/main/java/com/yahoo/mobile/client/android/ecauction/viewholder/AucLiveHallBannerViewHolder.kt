/*
 * Shows one live-hall banner with a background image, title and subtitle, and reports taps on the
 * image to the adapter's listener. bindTo hands the banner and its position to setData. The click
 * handler takes the banner from configuration.data and drops the tap when that value is not a
 * LiveHallBanner. Because the primary constructor is private, holders are built only through the
 * constructor that inflates the layout from a parent.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveHallBannerAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemLiveHallBannerBinding
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class AucLiveHallBannerViewHolder private constructor(
    private val binding: AucItemLiveHallBannerBinding,
    private val listener: AucLiveHallBannerAdapter.LiveHallBannerClickListener?
) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        binding.ivLiveHallBg.throttle.setOnClickListener {
            val banner = configuration.data as? LiveHallBanner ?: return@setOnClickListener
            // The position sent is read at tap time, not at bind time.
            listener?.onBannerItemClicked(banner, bindingAdapterPosition)
        }
    }

    fun bindTo(banner: LiveHallBanner) {
        setData(bindingAdapterPosition, banner)
        with(binding) {
            ivLiveHallBg.load(banner.imageUrl)
            tvLiveHallBannerTitle.text = banner.title
            tvLiveHallBannerSubtitle.text = banner.subTitle
        }
    }

    constructor(parent: ViewGroup, listener: AucLiveHallBannerAdapter.LiveHallBannerClickListener?) : this(
        AucItemLiveHallBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        listener
    )
}
