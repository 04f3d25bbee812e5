package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.ShowAddFriendFeatureHintPayload
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerPagerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBanner
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager

/**
 * The pages of the news banner pager. With more than one banner the list is wrapped for looping:
 * a copy of the last banner comes first and a copy of the first banner last, so pages 1..n are the
 * banners themselves and pages 0 and n+1 are only passed through.
 */
internal class DiscoverNtkBannerPagerAdapter(
    private val config: DiscoverFragmentConfig,
) : ListAdapter<ExploreNtkBanner, DiscoverNtkBannerViewHolder>(diffCallback) {

    private var bannerClickListener: DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener? = null
    private var featureHintListener: FeatureHintManager.FeatureHintEventListener? = null

    /**
     * The number of real banners, without the two wrap pages.
     */
    private val bannerCount: Int
        get() = if (itemCount > 1) itemCount - 2 else itemCount

    fun setData(banners: List<ExploreNtkBanner>) {
        val pages = if (banners.size > 1) {
            listOf(banners.last()) + banners + listOf(banners.first())
        } else {
            banners
        }
        submitList(pages)
    }

    fun setOnBannerClickListener(listener: DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener?) {
        // Read when a page is bound; the pager holder sets it before it hands over the banners.
        bannerClickListener = listener
    }

    fun setFeatureHintEventListener(listener: FeatureHintManager.FeatureHintEventListener?) {
        featureHintListener = listener
    }

    fun showAddFriendFeatureHint(position: Int) {
        notifyItemChanged(position, ShowAddFriendFeatureHintPayload())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverNtkBannerViewHolder {
        return DiscoverNtkBannerViewHolder(parent, config)
    }

    override fun onBindViewHolder(holder: DiscoverNtkBannerViewHolder, position: Int) {
        val banner = getItem(position)
        holder.setData(position, banner)
        holder.bannerClickListener = bannerClickListener
        holder.featureHintListener = featureHintListener
        holder.bindTo(banner, toPage(position), bannerCount)
    }

    override fun onBindViewHolder(
        holder: DiscoverNtkBannerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { payload ->
                if (payload is ShowAddFriendFeatureHintPayload) {
                    payload.applyTo(holder)
                }
            }
        }
    }

    /**
     * The 1-based page number of the banner at [position]: the wrap page before the first banner
     * shows the last banner's number, the one after the last shows 1.
     */
    private fun toPage(position: Int): Int {
        val count = bannerCount
        return when {
            count <= 1 -> 1
            position == 0 -> count
            position == itemCount - 1 -> 1
            else -> position
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ExploreNtkBanner>() {
            override fun areItemsTheSame(oldItem: ExploreNtkBanner, newItem: ExploreNtkBanner): Boolean =
                oldItem.alias == newItem.alias

            override fun areContentsTheSame(oldItem: ExploreNtkBanner, newItem: ExploreNtkBanner): Boolean =
                oldItem == newItem
        }
    }
}
