/*
 * Wraps a BoothBanner as a full-width carousel row. Its pager is registered as a nested scroller
 * and its scrolling state is kept; bind only replaces the banner configs.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoBoothCarouselViewHolder(private val boothBanner: BoothBanner) : RecyclerView.ViewHolder(boothBanner.rootView) {

    constructor(parent: ViewGroup) : this(
        BoothBanner(parent.context).apply {
            layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
    )

    init {
        config {
            setNestedRecyclerViews(listOf(boothBanner.vpBanner))
            // The callback is told to keep the pager's scrolling state as part of this holder's
            // list configuration.
            setStateCallback(StoViewHolderStateCallback().apply {
                keepScrollingState(boothBanner.vpBanner)
            })
        }

        // The ratio is applied once at construction, so every later bind keeps the same banner
        // shape.
        boothBanner.setDimensionRatio("H,376:188")
    }

    fun bind(bannerConfigs: List<BoothBanner.BannerConfig>) {
        boothBanner.setBannerConfigs(bannerConfigs)
    }
}
