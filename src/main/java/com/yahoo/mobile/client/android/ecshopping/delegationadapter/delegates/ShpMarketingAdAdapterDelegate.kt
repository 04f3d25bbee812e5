/*
 * Displays a row of marketing ads in a ViewPager for the delegation adapter. The generic bind
 * casts the holder and item to their concrete types, then hands the ad list to the holder. The
 * holder pages through the ads with ShpMarketingAdItemAdapterPagerAdapter and adds side padding
 * when there is more than one ad. It reports the first swipe once per holder to the shared
 * listener. It also registers a state callback built around the pager so the pager's state is
 * remembered.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMarketingAdItemAdapterPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMarketingAdItemAdapterPagerAdapter.OnMarketingAdActionListener
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMarketingAdsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingAd
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMarketingAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

@StabilityInferred(parameters = 0)
class ShpMarketingAdAdapterDelegate(
    private val onMarketingAdListener: OnMarketingAdActionListener,
    private val getWindowWidth: () -> Int
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MarketingAdsViewHolder {
        val binding = ShpListitemMarketingAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MarketingAdsViewHolder(binding, onMarketingAdListener, getWindowWidth)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ShpUiModel<*>
    ) {
        // These casts throw ClassCastException if this delegate is ever handed a different holder
        // or item type.
        onBindViewHolder(holder as MarketingAdsViewHolder, item as ShpMarketingAdUiModel)
    }

    fun onBindViewHolder(holder: MarketingAdsViewHolder, item: ShpMarketingAdUiModel) {
        holder.bind(item.ads)
    }

    @StabilityInferred(parameters = 0)
    class MarketingAdsViewHolder(
        internal val binding: ShpListitemMarketingAdsBinding,
        private val onMarketingAdListener: OnMarketingAdActionListener,
        private val getWindowWidth: () -> Int
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The flag belongs to the holder instance and bind never resets it. A recycled holder
         * therefore reports at most one first swipe over its whole life, whichever item it shows.
         */
        private var isTracked = false
        private val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A non-zero offset means the pager sits between pages, which happens during a
                // drag. The listener call fires only on the first such callback.
                if (positionOffset != 0.toFloat() &&
                    !isTracked
                ) {
                    isTracked = true
                    onMarketingAdListener.onFirstTimePageSwipe()
                }
            }

            override fun onPageSelected(position: Int) {
                // no-op
            }
        }

        init {
            // The callback is built from the pager view, so the pager's state is remembered
            // through this holder's state callback.
            config {
                setStateCallback(
                    buildViewHolderStateCallback {
                        rememberState(binding.listitemMarketingAdsViewpager)
                    }
                )
            }

            // The page listener is added once, at construction, so rebinding the holder never
            // stacks duplicate listeners.
            binding.listitemMarketingAdsViewpager.addOnPageChangeListener(pageChangeListener)
        }

        fun bind(marketingAds: List<ShpMarketingAd>) {
            // An empty list hides the pager and returns early, leaving the previously set pager
            // adapter attached.
            if (marketingAds.isEmpty()) {
                binding.listitemMarketingAdsViewpager.isVisible = false
                return
            }
            binding.listitemMarketingAdsViewpager.isVisible = true
            when {
                // A single ad gets no padding, so it spans the pager's full width.
                marketingAds.size == 1 -> {
                    binding.listitemMarketingAdsViewpager.setPadding(0, 0, 0, 0)
                }

                else -> {
                    // Each side gets 7.5% of the window width. For example, a 1080 px window gives
                    // 81 px of padding on each side.
                    val viewPagerPadding = (getWindowWidth() * 0.075).toInt()
                    binding.listitemMarketingAdsViewpager.setPadding(
                        viewPagerPadding,
                        0,
                        viewPagerPadding,
                        0
                    )
                }
            }
            // A new pager adapter is created on every bind, so the pages are rebuilt from the
            // current ad list each time.
            binding.listitemMarketingAdsViewpager.adapter = ShpMarketingAdItemAdapterPagerAdapter(
                marketingAds,
                binding.listitemMarketingAdsViewpager,
                onMarketingAdListener
            )
        }
    }
}
