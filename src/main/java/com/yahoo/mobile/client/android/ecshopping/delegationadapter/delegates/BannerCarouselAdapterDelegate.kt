/*
 * Shows a list of banners as a paging carousel row in a RecyclerView and passes fragment events to
 * that row. onCreateViewHolder keeps the new holder's fragmentEventAdapter, so later
 * hidden-change, screen-log and save calls reach the most recently created holder. Saving writes
 * the pager state into the bundle under BANNER_VIEW_PAGER_STATE. onRestoreInstanceState reads it
 * back into viewPagerSavedState, which every later bind applies after installing a fresh pager
 * adapter. A fragment becoming visible moves the carousel one page, and hiding it stops the
 * carousel.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBannerCarouselBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannersUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

class BannerCarouselAdapterDelegate(
    private val onBannerClickListener: BannerPromotionPagerAdapter.OnBannerClickListener
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder>,
    FragmentEventAdapterDelegate {
    /**
     * Null until the first holder is created, so fragment events that arrive earlier are dropped.
     */
    private var fragmentEventAdapter: FragmentEventAdapter? = null
    /**
     * Never cleared, so every later bind restores this same pager state.
     */
    private var viewPagerSavedState: ViewPager.SavedState? = null

    /**
     * The same key is used for both save and restore, so changing it breaks restoring earlier
     * saved bundles.
     */
    private val BANNER_VIEW_PAGER_STATE = "banner_view_pager_state"

    override fun onCreateViewHolder(parent: ViewGroup): BannerCarouselViewHolder {
        return BannerCarouselViewHolder(parent).also {
            // Each new holder replaces the previous reference, and older holders stop receiving
            // fragment events.
            fragmentEventAdapter = it.fragmentEventAdapter
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Unchecked casts, so this delegate must only receive BannerCarouselViewHolder and
        // BannersUiModel.
        onBindViewHolder(holder as BannerCarouselViewHolder, model as BannersUiModel)
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        val vpState = bundle?.let {
            BundleCompat.getParcelable(it, BANNER_VIEW_PAGER_STATE, Parcelable::class.java)
        }

        // Any other Parcelable under the key is ignored, and the previously kept state stays.
        if (vpState is ViewPager.SavedState) {
            viewPagerSavedState = vpState
        }
    }

    override fun onFragmentHiddenChange(hidden: Boolean) {
        fragmentEventAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }

    override fun onSaveInstanceState(bundle: Bundle?) {
        fragmentEventAdapter?.onSaveInstanceState(bundle)
    }

    fun onBindViewHolder(holder: BannerCarouselViewHolder, item: BannersUiModel) {
        holder.bind(item, viewPagerSavedState)
    }

    inner class BannerCarouselViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_banner_carousel, parent, false)
        ),
        ViewHolderLifeDelegate {
        internal val binding = ShpListitemBannerCarouselBinding.bind(itemView)

        /**
         * Runs once per holder, so indicator, spacing and carousel settings survive rebinding.
         */
        init {
            binding.bannerViewPager.apply {
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
                setIndicatorYOffset(ViewUtils.dpToPx(8.0f))
                enableCarousel(true)
                setPageMargin(ViewUtils.dpToPx(8.0f))
            }
        }

        /**
         * True advances one page and false stops the carousel; both do nothing until the carousel
         * is ready and an adapter is set.
         */
        internal fun setBannerCarouselState(request: Boolean) {
            if (!binding.bannerViewPager.isCarouselReady() || binding.bannerViewPager.adapter == null) {
                return
            }

            if (request) {
                // Instead of calling startCarousel(), we move to the next item.
                val count = binding.bannerViewPager.adapter?.count ?: 0
                if (count < 2) return

                // The next index wraps, then the ends are remapped: with count 5, current 3 gives
                // 4, which becomes 1; current 4 gives 0, which becomes 3; current 1 gives 2
                // unchanged.
                val position = (binding.bannerViewPager.currentItem + 1) % count
                binding.bannerViewPager.setCurrentItem(
                    when (position) {
                        count - 1 -> 1
                        0 -> count - 2
                        else -> position
                    },
                    false
                )
            }

            if (request == false) {
                binding.bannerViewPager.stopCarousel()
            }
        }

        override fun onViewHolderRecycled() {
            // Stop carousel when the view is being recycled.
            setBannerCarouselState(false)
        }

        override fun onViewHolderDetachedFromWindow() {
        }

        override fun onViewHolderAttachedToWindow() {
        }

        fun bind(uiModel: BannersUiModel, viewPagerSavedState: ViewPager.SavedState?) {
            val bannerUiModels = uiModel.bannerUiModels

            // A null or empty banner list hides the whole row instead of showing an empty pager.
            if (bannerUiModels.isNullOrEmpty()) {
                binding.root.isVisible = false
            } else {
                binding.bannerViewPager.run {
                    // Every bind installs a new adapter built from the current model.
                    binding.bannerViewPager.adapter =
                        BannerPromotionPagerAdapter(
                            uiModel.bannerUiModels!!,
                            binding.bannerViewPager,
                            onBannerClickListener
                        )

                    // Applied only after the adapter is set, so the saved position refers to the
                    // new pages.
                    viewPagerSavedState?.let {
                        onRestoreInstanceState(it)
                    }
                    startCarousel()
                }
                binding.root.isVisible = true
            }
        }

        /**
         * Reports the currently shown page again through onPageSelected, so a screen log includes
         * the visible banner.
         */
        fun sendBannerPromotionInstrumentation() {
            val vp = binding.bannerViewPager
            if (vp.adapter is BannerPromotionPagerAdapter) {
                (vp.adapter as BannerPromotionPagerAdapter).onPageSelected(vp.currentItem)
            }
        }

        /**
         * The getter builds a new object on each access, and each object drives this holder's
         * pager.
         */
        val fragmentEventAdapter: FragmentEventAdapter
            get() = object : FragmentEventAdapter() {
                override fun onFragmentHiddenChange(hidden: Boolean) {
                    // Becoming visible advances the carousel, and becoming hidden stops it.
                    setBannerCarouselState(hidden.not())
                }

                override fun onFragmentLogScreen() {
                    sendBannerPromotionInstrumentation()
                }

                override fun onSaveInstanceState(bundle: Bundle?) {
                    // A null bundle saves nothing.
                    if (bundle != null) {
                        bundle.putParcelable(
                            BANNER_VIEW_PAGER_STATE,
                            binding.bannerViewPager.onSaveInstanceState()
                        )
                    }
                }
            }
    }
}
