/*
 * Hosts a marketing banner carousel as a single RecyclerView row. The two bind methods wrap the
 * caller's listeners in new listener objects that reach the caller only through WeakReferences, so
 * the banner view does not hold the caller strongly. bindTo then hands the banner list to the
 * carousel view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMarketingBannerLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual

import java.lang.ref.WeakReference

class MarketingBannerViewHolder(
        private val binding: StoItemMarketingBannerLayoutBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemMarketingBannerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindBannerPageChangeHandler(listenerRef: WeakReference<OnMarketingActivityBannerPageChangeListener>?) {
        // The wrapper holds only the weak reference. A null reference, or one whose listener has
        // already been collected, makes page changes silently do nothing.
        binding.marketingBanner.setOnBannerChangedListener(object: OnMarketingActivityBannerPageChangeListener {
            override fun onMarketingActivityBannerPageChanged(position: Int) {
                listenerRef?.get()?.onMarketingActivityBannerPageChanged(position)
            }
        })
    }

    fun bindClickHandler(listenerRef: WeakReference<OnMarketingActivityBannerClickListener>?) {
        // Same weak forwarding as page changes, passing both the position and the clicked visual.
        // When the listener is gone, clicks are dropped.
        binding.marketingBanner.setOnMarketingActivityBannerClickListener(object: OnMarketingActivityBannerClickListener {
            override fun onMarketingActivityBannerClicked(position: Int, targetVisual: MarketingVisual) {
                listenerRef?.get()?.onMarketingActivityBannerClicked(position, targetVisual)
            }
        })
    }

    fun bindTo(banners: List<MarketingVisual>) {
        // The list is passed as given, and all display logic lives in the banner view.
        binding.marketingBanner.setBanner(banners)
    }
}
