/*
 * Renders a banner row in a RecyclerView as an auto-scrolling ViewPager carousel and forwards
 * fragment visibility and screen-log events to it. The delegate creates BannerCarouselViewHolder,
 * casts the generic model to ShpBannersUiModel on bind, and keeps the fragment-event adapter of
 * the most recently created holder. Binding builds a new pager adapter from the banners, restores
 * any saved pager state, then starts the carousel. Hiding the fragment or recycling the holder
 * stops it, and showing the fragment again advances it one page.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBannerCarouselBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannersUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import kotlin.math.roundToInt

class ShpBannerCarouselAdapterDelegate(private val onBannerClickListener: ShpBannerPromotionPagerAdapter.OnBannerClickListener) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder>, ShpFragmentEventAdapterDelegate {

    /**
     * Restored into the pager on every bind when non-null; one value per delegate, shared by every
     * holder it binds.
     */
    private var viewPagerSavedState: ViewPager.SavedState? = null

    /**
     * Replaced on each onCreateViewHolder, so fragment events reach only the holder created last;
     * while null, the forwarding calls below do nothing.
     */
    private var fragmentEventAdapter: ShpFragmentEventAdapter? = null

    override fun onFragmentHiddenChange(hidden: Boolean) {
        fragmentEventAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }

    /**
     * Unchecked casts: any other holder or model type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) =
            onBindViewHolder(holder as BannerCarouselViewHolder, model as ShpBannersUiModel)

    override fun onCreateViewHolder(parent: ViewGroup): BannerCarouselViewHolder {
        val bannerCarouselViewHolder = BannerCarouselViewHolder(parent)
        fragmentEventAdapter = bannerCarouselViewHolder.fragmentEventAdapter
        return bannerCarouselViewHolder
    }

    fun onBindViewHolder(holder: BannerCarouselViewHolder, item: ShpBannersUiModel)  {
        holder.bind(item, viewPagerSavedState)
    }

    inner class BannerCarouselViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_banner_carousel, parent, false)), ShpViewHolderLifeDelegate {
        private val binding = ShpListitemBannerCarouselBinding.bind(itemView)

        init {
            // Remember the viewpager's state
            config {
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.bannerViewPager)
                })
            }

            binding.bannerViewPager.apply {
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
                // Both the indicator offset and pageMargin take whole pixels, so 8dp is rounded to
                // an int.
                setIndicatorYOffset(8.dp.roundToInt())
                enableCarousel(true)
                pageMargin = 8.dp.roundToInt()
            }
        }

        /**
         * With true the pager jumps one page on without animation; with false the carousel is
         * stopped. Neither happens if the carousel is not ready or has no adapter.
         */
        fun setBannerCarouselState(animated: Boolean) {
            binding.bannerViewPager.apply {
                if (!isCarouselReady() || adapter == null) {
                    return
                }
                if (animated) {
                    adapter?.let { adapter ->
                        val adapterCount = adapter.count
                        // With one page, nextIndex is 0, which equals the last index, so the
                        // mapping below would pick index 1, which does not exist.
                        if (adapterCount < 2) return
                        val nextIndex = (currentItem + 1) % adapterCount

                        // set currentItem so the carousel can circular scrolling to the next page
                        val newCurrentItem = when {
                            nextIndex == adapterCount -1 -> 1
                            nextIndex == 0 -> adapterCount - 2
                            else -> nextIndex
                        }
                        setCurrentItem(newCurrentItem, false)
                    }
                }
                if (!animated) stopCarousel()
            }
        }

        fun bind(uiModel: ShpBannersUiModel, savedState: ViewPager.SavedState?) {
            // A null or empty banner list sets the row to GONE, so it takes no space.
            if (!uiModel.bannerUiModels.isNullOrEmpty()) {
                // A new adapter is built on every bind. The restore below must follow this
                // assignment, because ViewPager applies a restored position to the adapter it
                // holds at that moment.
                binding.bannerViewPager.adapter = ShpBannerPromotionPagerAdapter(
                    uiModel.bannerUiModels!!,
                    binding.bannerViewPager,
                        onBannerClickListener
                )

                // restore viewpager's saved state
                savedState?.let {
                    binding.bannerViewPager.onRestoreInstanceState(it)
                }

                // start auto scrolling to next page after binding new data
                binding.bannerViewPager.startCarousel()
                binding.root.visibility = View.VISIBLE
            } else {
                binding.root.visibility = View.GONE
            }
        }

        /**
         * Each read builds a new object tied to this holder. A hidden fragment stops the carousel,
         * a shown one advances it, and a screen log fires the banner instrumentation.
         */
        val fragmentEventAdapter: ShpFragmentEventAdapter
            get() = object : ShpFragmentEventAdapter() {
                override fun onFragmentHiddenChange(hidden: Boolean) {
                    setBannerCarouselState(!hidden)
                }

                override fun onFragmentLogScreen() {
                    sendBannerPromotionInstrumentation()
                }
            }

        override fun onViewHolderRecycled() {
            setBannerCarouselState(false)
        }

        override fun onViewHolderAttachedToWindow() {
        }

        override fun onViewHolderDetachedFromWindow() {
        }

        /**
         * Reports the banner now on screen by running the pager adapter's page-selected handling
         * for currentItem; skipped if the adapter is missing or of another type.
         */
        fun sendBannerPromotionInstrumentation() {
            binding.bannerViewPager.apply {
                ((adapter as? ShpBannerPromotionPagerAdapter)?.onPageSelected(currentItem))
            }
        }
    }
}
