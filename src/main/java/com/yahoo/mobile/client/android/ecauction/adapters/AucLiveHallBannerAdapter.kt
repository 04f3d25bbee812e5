/*
 * Holds live hall banners in a list that the adapter itself implements by delegating to
 * DefaultDataSet, so the item count and get(position) read that same backing list. setBannerItems
 * replaces the contents. Set the click listener before any holders are created, because
 * onCreateViewHolder hands the listener current at that moment to each new holder.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.viewholder.AucLiveHallBannerViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

class AucLiveHallBannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MutableList<LiveHallBanner> by DefaultDataSet() {
    private var bannerClickListener: LiveHallBannerClickListener? = null

    override fun getItemCount() = size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AucLiveHallBannerViewHolder(parent, bannerClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val liveHallBanner = get(position)
        (holder as? AucLiveHallBannerViewHolder)?.bindTo(liveHallBanner)
    }

    fun setBannerItems(bannerItems: List<LiveHallBanner>) {
        clear()
        addAll(bannerItems)
        // The old and new lists may differ in size, so the whole set is signalled as changed.
        notifyDataSetChanged()
    }

    fun setBannerClickListener(bannerClickListener: LiveHallBannerClickListener?) {
        // Holders that already exist keep the listener they were created with.
        this.bannerClickListener = bannerClickListener
    }

    interface LiveHallBannerClickListener {
        fun onBannerItemClicked(item: LiveHallBanner?, position: Int)
    }
}
