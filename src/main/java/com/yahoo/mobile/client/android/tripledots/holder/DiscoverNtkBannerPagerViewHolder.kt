/*
 * Shows a horizontally paged banner carousel inside a RecyclerView row, with an optional ad card
 * and a theme image that cross-fades in behind ad banners. bindTo hands the banners to the pager
 * adapter and sets the starting page and ad card. A lifecycle-bound coroutine waits and then
 * advances one page. The page callback silently jumps between the edge pages and the inner pages,
 * restarts the carousel when scrolling settles, and drives the theme fade while dragging. clear()
 * stops the job and unregisters that callback, and the add-friend hint pauses the carousel until
 * the hint is tapped or removed.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.adapter.DiscoverNtkBannerPagerAdapter
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverNtkBannerPagerBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBanner
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The row layout is inflated through the parent, and the config is passed only to the pager
 * adapter.
 */
internal class DiscoverNtkBannerPagerViewHolder(parent: ViewGroup, config: DiscoverFragmentConfig) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_ntk_banner_pager)) {

    private val binding = TdsDiscoverNtkBannerPagerBinding.bind(itemView)
    private val pagerAdapter = DiscoverNtkBannerPagerAdapter(config)
    private var bannerClickListener: OnNtkBannerClickListener? = null
    /**
     * The pending auto-advance coroutine; each start cancels the previous one so at most one is
     * pending.
     */
    private var carouselJob: Job? = null
    /**
     * A white-to-image drawable built by updateThemeImage; OnPageChanged plays it forward or in
     * reverse. It is null when no image has loaded or the last load failed.
     */
    private var transitionDrawable: TransitionDrawable? = null

    /**
     * Set when a hint request arrives during a fake drag, so onPageSelected shows the hint for the
     * page it lands on.
     */
    private var showAddFriendFeatureHint: Boolean = false

    /**
     * Both hint events drop the hint and resume auto-advance, which showAddFriendFeatureHint had
     * stopped.
     */
    private val featureHintListener: FeatureHintManager.FeatureHintEventListener by lazy {
        object : FeatureHintManager.FeatureHintEventListener {
            override fun onFeatureHintClick(type: TDSFeatureHintType) {
                FeatureHintManager.remove(type)
                startCarousel()
            }

            override fun onFeatureHintRemoved(type: TDSFeatureHintType) {
                FeatureHintManager.remove(type)
                startCarousel()
            }
        }
    }

    private val onPageChanged = OnPageChanged()

    /**
     * Auto-advance needs at least two pages; a missing adapter counts as disabled.
     */
    private val isCarouselEnabled: Boolean get() = binding.tdsDiscoverNtkBannerViewpager.adapter?.itemCount?.let { it >= 2 } ?: false

    init {
        with(binding.tdsDiscoverNtkBannerViewpager) {
            registerOnPageChangeCallback(onPageChanged)
            adapter = pagerAdapter
            // The 12dp side padding, turned-off clipping and two offscreen pages let neighbouring
            // banners peek in at the sides. MarginPageTransformer adds an 8dp gap between them.
            offscreenPageLimit = 2
            clipToPadding = false
            clipChildren = false
            getDpInt(12).let {
                setPadding(it, 0, it, 0)
            }
            setPageTransformer(MarginPageTransformer(getDpInt(8)))
        }
        pagerAdapter.setFeatureHintEventListener(featureHintListener)

        binding.tdsVgDiscoverNtkAdCard.setOnClickListener {
            // Reads the row's bound model rather than a field, so taps before binding, or on a
            // non-banner item, do nothing.
            val item = getConfiguration().data as? DiscoverItem.NtkBanner
                ?: return@setOnClickListener
            val ad = item.ad ?: return@setOnClickListener
            // The banner sharing the ad's alias is passed along so the listener can act on it; it
            // is null when none matches.
            val removableBanner = pagerAdapter.currentList.find { it.alias == ad.alias }
            bannerClickListener?.onAdClicked(removableBanner, ad.url)
        }
    }

    /**
     * Animates to the next index modulo the count, so with 5 pages index 4 goes to 0. The animated
     * scroll then drives the page callbacks that schedule the next advance.
     */
    private fun runNtkBannerCarousel() {
        with(binding.tdsDiscoverNtkBannerViewpager) {
            adapter?.itemCount?.let { count ->
                this.setCurrentItem((currentItem + 1) % count, true)
            }
        }
    }

    /**
     * On success the loaded drawable is wrapped in a white-to-image cross-fade and then
     * onImageLoaded runs. On failure the view is hidden and the drawable cleared, so later fades
     * do nothing.
     */
    private fun updateThemeImage(imageUrl: String?, onImageLoaded: () -> Unit) {
        binding.tdsIvDiscoverNtkThemeImage.loadImage(
            imageUrl,
            listener = object : TDSImageLoader.StatusListener {
                override fun onLoadStarted() {}
                override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                    transitionDrawable = TransitionDrawable(
                        arrayOf(
                            ColorDrawable(Color.WHITE),
                            imageView.drawable
                        )
                    ).apply {
                        isCrossFadeEnabled = true
                    }
                    binding.tdsIvDiscoverNtkThemeImage.setImageDrawable(transitionDrawable)
                    binding.tdsIvDiscoverNtkThemeImage.isVisible = true
                    onImageLoaded()
                }

                override fun onLoadFailed(e: Throwable?) {
                    binding.tdsIvDiscoverNtkThemeImage.visibility = View.GONE
                    transitionDrawable = null
                }
            },
            config = TDSImageLoader.Config(
                0,
                20,
                6
            )
        )
    }

    /**
     * The data is set before the current page is read below, so the ad check looks at the new
     * list.
     */
    fun bindTo(item: DiscoverItem.NtkBanner) {
        pagerAdapter.setData(item.banners)

        // With more than one banner, the pager starts silently at index 1, which matches the page
        // that onPageScrollStateChanged jumps to from the last index.
        if (item.banners.size > 1) {
            binding.tdsDiscoverNtkBannerViewpager.setCurrentItem(1, false)
        }
        // The mask stays hidden unless the starting page is an ad whose theme image loads.
        binding.tdsIvDiscoverNtkThemeMask.isGone = true

        val ad = item.ad
        val adImage = ad?.image
        var isAdCardVisible = false

        // The ad card appears only when the ad has a non-empty image.
        if (!adImage.isNullOrEmpty()) {
            binding.tdsIvDiscoverNtkAdImage.loadImage(adImage)
            val ntkBanner = pagerAdapter.currentList.getOrNull(binding.tdsDiscoverNtkBannerViewpager.currentItem)
            isAdCardVisible = true
            if (ntkBanner != null && ntkBanner.isAd) {
                updateThemeImage(ntkBanner.image) {
                    binding.tdsIvDiscoverNtkThemeMask.isVisible = true
                    // A duration of 0 shows the image at once instead of fading from white.
                    transitionDrawable?.startTransition(0)
                }
            }
        }
        binding.tdsVgDiscoverNtkAdCard.isVisible = isAdCardVisible
    }

    /**
     * Stops the carousel, detaches the listeners and unregisters the page callback, so a recycled
     * holder stops scrolling and reporting.
     */
    fun clear() {
        stopCarousel()
        setOnBannerClickListener(null)
        binding.tdsDiscoverNtkBannerViewpager.unregisterOnPageChangeCallback(onPageChanged)
    }

    fun setOnBannerClickListener(listener: OnNtkBannerClickListener?) {
        bannerClickListener = listener
        pagerAdapter.setOnBannerClickListener(listener)
    }

    /**
     * During a fake drag the page is still moving, so the hint waits for onPageSelected; otherwise
     * it is shown on the current page now.
     */
    fun showAddFriendFeatureHint() {
        stopCarousel()
        if (binding.tdsDiscoverNtkBannerViewpager.isFakeDragging) {
            showAddFriendFeatureHint = true
        } else {
            pagerAdapter.showAddFriendFeatureHint(binding.tdsDiscoverNtkBannerViewpager.currentItem)
            showAddFriendFeatureHint = false
        }
    }

    /**
     * Each call schedules a single advance. The next advance comes from the page callbacks after
     * that scroll, and none is scheduled when the view has no lifecycle owner.
     */
    fun startCarousel() {
        if (!isCarouselEnabled) return
        stopCarousel()
        carouselJob = itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenStarted {
            val ntkBanner = pagerAdapter.currentList.getOrNull(binding.tdsDiscoverNtkBannerViewpager.currentItem)
            // Ad pages stay up for 4000 ms and others for 3000 ms. launchWhenStarted suspends the
            // wait while the lifecycle is below STARTED.
            delay(if (ntkBanner != null && ntkBanner.isAd) CAROUSEL_AD_INTERVAL else CAROUSEL_DEFAULT_INTERVAL)
            runNtkBannerCarousel()
        }
    }

    fun stopCarousel() {
        carouselJob?.cancel()
    }

    /**
     * Flips isFriend on every banner whose entity id matches the friend's target id and redraws
     * only those pages; a null friend changes nothing.
     */
    fun updateAddFriendButtonStatus(friend: TDSBizConnectFriend?, isFriend: Boolean) {
        if (friend != null) {
            pagerAdapter.currentList.forEachIndexed { index, banner ->
                if (friend.targetId == banner.entity?.id) {
                    pagerAdapter.currentList[index].isFriend = isFriend
                    pagerAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    interface OnNtkBannerClickListener {
        fun onBannerClicked(banner: ExploreNtkBanner, position: Int, action: String)

        fun onAddFriendClicked(entityId: String, banner: ExploreNtkBanner, position: Int)

        fun onAdClicked(banner: ExploreNtkBanner?, url: String?)
    }

    private inner class OnPageChanged : ViewPager2.OnPageChangeCallback() {
        private var isInTransition: Boolean = false
        private var prevPositionOffset = 0f
        private var adImageUrl: String? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Swiping is treated as leftward when the offset grows compared with the previous
            // callback.
            val isSwipeLeft = positionOffset > prevPositionOffset // swipe to left
            prevPositionOffset = positionOffset

            // Resting callbacks with a zero offset are ignored, and so are further callbacks after
            // one fade has started, until onPageSelected resets the flag.
            if (positionOffset == 0f || isInTransition) return

            bannerTransition(position, positionOffset, isSwipeLeft)
        }

        /**
         * Going forward past 0.66, the next page decides the fade, wrapping to 0 at the end. Going
         * back below 0.34, the page at position decides. For example, position 2 with the offset
         * rising to 0.7 looks at index 3. An ad page fades its image in, reloading only when its
         * URL differs from the last one loaded; any other page fades back to white.
         */
        private fun bannerTransition(position: Int, positionOffset: Float, isSwipeLeft: Boolean) {
            val ntkBanner = pagerAdapter.currentList.getOrNull(position) ?: return
            when {
                isSwipeLeft && positionOffset > 0.66 -> {
                    val nextIndex = position + 1
                    pagerAdapter.currentList.getOrNull(if (nextIndex >= pagerAdapter.itemCount) 0 else nextIndex)?.let {
                        if (it.isAd) {
                            if (it.image != adImageUrl) {
                                adImageUrl = it.image
                                updateThemeImage(it.image) { fadeInTransition() }
                            } else {
                                fadeInTransition()
                            }
                        } else {
                            fadeOutTransition()
                        }
                    }
                }
                !isSwipeLeft && positionOffset < 0.34 -> {
                    if (ntkBanner.isAd) {
                        if (ntkBanner.image != adImageUrl) {
                            adImageUrl = ntkBanner.image
                            updateThemeImage(ntkBanner.image) { fadeInTransition() }
                        } else {
                            fadeInTransition()
                        }
                    } else {
                        fadeOutTransition()
                    }
                }
                else -> {
                }
            }
        }

        /**
         * The flag blocks repeat fades for the rest of this drag; a null drawable means nothing is
         * shown.
         */
        private fun fadeInTransition() {
            isInTransition = true
            transitionDrawable?.startTransition(TRANSITION_DURATION)
        }

        private fun fadeOutTransition() {
            isInTransition = true
            transitionDrawable?.reverseTransition(TRANSITION_DURATION)
        }

        /**
         * At idle, index 0 jumps to totalCount - 2 and the last index jumps to 1, so with 5 pages
         * 0 goes to 3 and 4 goes to 1. Those jumps select a page, which restarts the carousel; any
         * other idle page restarts it here. A drag or settle stops it.
         */
        override fun onPageScrollStateChanged(state: Int) {
            binding.tdsDiscoverNtkBannerViewpager.adapter?.itemCount?.let { totalCount ->
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    with(binding.tdsDiscoverNtkBannerViewpager) {
                        when (currentItem) {
                            0 -> setCurrentItem(totalCount - 2, false)
                            totalCount - 1 -> setCurrentItem(1, false)
                            else -> startCarousel()
                        }
                    }
                } else {
                    stopCarousel()
                }
            }
        }

        /**
         * The mask shows only for ad pages. A pending hint replaces the carousel restart, and its
         * flag is cleared once it is shown.
         */
        override fun onPageSelected(position: Int) {
            isInTransition = false
            binding.tdsIvDiscoverNtkThemeMask.isVisible = pagerAdapter.currentList.getOrNull(position)?.isAd == true
            if (showAddFriendFeatureHint) {
                pagerAdapter.showAddFriendFeatureHint(position)
                showAddFriendFeatureHint = false
            } else {
                startCarousel()
            }
        }
    }

    companion object {
        /**
         * Delays are in milliseconds, and the transition duration is milliseconds for
         * TransitionDrawable.
         */
        private const val CAROUSEL_DEFAULT_INTERVAL = 3000L
        private const val CAROUSEL_AD_INTERVAL = 4000L
        private const val TRANSITION_DURATION = 800
    }
}
