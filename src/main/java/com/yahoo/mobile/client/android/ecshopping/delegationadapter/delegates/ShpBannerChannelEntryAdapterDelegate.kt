/*
 * Builds a list row that combines an auto-advancing banner carousel, a horizontally scrolling
 * two-row grid of channel entries with a custom scroll indicator, a big-promotion pager and an
 * optional background image. The outer delegate inflates the row's view holder and keeps that
 * holder's fragment event adapter, so fragment visibility and screen-logging events reach the row.
 * Each bind fills the four parts in turn and hides any part whose data is empty. The scroll
 * indicator is sized after a layout pass and then moved by scroll callbacks as the grid scrolls.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsBannerChannelEntryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpHorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBigPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

/**
 * Adapter delegate for shp_listitem_deals_banner_channel_entry
 */
class ShpBannerChannelEntryAdapterDelegate(
    private val onBannerClickListener: ShpBannerPromotionPagerAdapter.OnBannerClickListener,
    private val onActionListener: OnActionListener,
    private val onBigPromotionActionListener: ShpBigPromotionsPagerAdapter.OnBigPromotionActionListener,
    private val getWindowWidth: () -> Int
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder>, ShpFragmentEventAdapterDelegate {

    /**
     * Set by every onCreateViewHolder call, so fragment events reach only the most recently
     * created view holder; null until the first holder exists.
     */
    private var fragmentEventAdapter: ShpFragmentEventAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup): BannerChannelEntryViewHolder {
        // Takes the holder's event adapter right after construction; the getter builds a new
        // object bound to this holder.
        return BannerChannelEntryViewHolder(
            parent,
            onBannerClickListener,
            onActionListener,
            onBigPromotionActionListener,
            getWindowWidth
        ).also { viewHolder ->
            fragmentEventAdapter = viewHolder.fragmentEventAdapter
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        data: ShpUiModel<*>
    ) {
        // Assumes the delegate is only registered for this row type; any other holder or model
        // type fails the cast.
        onBindViewHolder(viewHolder as BannerChannelEntryViewHolder, data as ShpBannerChannelEntryUiModel)
    }

    fun onBindViewHolder(holder: BannerChannelEntryViewHolder, item: ShpBannerChannelEntryUiModel) {
        holder.bind(item)
    }

    /**
     * Does nothing until a view holder has been created.
     */
    override fun onFragmentHiddenChange(hidden: Boolean) {
        fragmentEventAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }

    /**
     * Holds the per-row views and listeners; the lambda is read again on each bind, so the padding
     * follows the current window width.
     */
    class BannerChannelEntryViewHolder(
        parent: ViewGroup,
        private val onBannerClickListener: ShpBannerPromotionPagerAdapter.OnBannerClickListener,
        private val onActionListener: OnActionListener,
        private val onBigPromotionActionListener: ShpBigPromotionsPagerAdapter.OnBigPromotionActionListener,
        private val getWindowWidth: () -> Int
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_deals_banner_channel_entry,
            parent,
            false
        )
    ),
        ShpViewHolderLifeDelegate {

        companion object {
            /**
             * In a horizontal GridLayoutManager the span count is the number of rows, so entries
             * fill two rows and scroll sideways.
             */
            private const val MAX_ITEM_COUNT_IN_ONE_COLUMN = 2
        }

        val binding: ShpListitemDealsBannerChannelEntryBinding = ShpListitemDealsBannerChannelEntryBinding.bind(itemView)
        /**
         * Replaced on each bind that has banners and kept for instrumentation; stays null if no
         * bind has had banners.
         */
        private var bannerPagerAdapter: ShpBannerPromotionPagerAdapter? = null
        private val channelEntryDelegationAdapter = ShpDelegationAdapter()
        /**
         * At most one pending listener is kept so that rebinding does not pile up layout
         * callbacks.
         */
        private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        /**
         * Pixels the scroll anchor can move, which is track width minus anchor width; stays 0
         * until the first layout callback runs.
         */
        private var scrollAnchorScrollDistance = 0

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Keeps the indicator in step with every scroll step, whether the user drags or
                // the list flings.
                updateScrollAnchor()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // NOTE: User-driven event
                    YI13NTracker.logEvent("dailydeals_shortcut_swipe")
                }
            }
        }

        /**
         * Never reset on bind, so the first-swipe callback fires at most once for the life of this
         * holder.
         */
        private var isTracked = false
        private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The offset is non-zero only while a page is moving between positions, so simply
                // landing on a page does not count as a swipe.
                if (positionOffset != 0f && !isTracked) {
                    isTracked = true
                    onBigPromotionActionListener.onFirstTimePageSwipe()
                }
            }
        }

        init {
            // Saves and restores the state of the three scrollable views across rebinds.
            config {
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.bannerViewPager)
                    rememberState(binding.channelEntryRecyclerview)
                    rememberState(binding.bigPromotionsViewpager)

                    onRestoreStates {
                        // Posted so the anchor margin is computed from scroll values after the
                        // restored position has been laid out.
                        binding.channelEntryRecyclerview.post {
                            updateScrollAnchor()
                        }
                    }
                })
            }
            with(binding.bannerViewPager) {
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
                // Converts 4dp and 8dp to whole pixels for the indicator offset and the gap
                // between pages.
                setIndicatorYOffset(4.getDp().roundToInt())
                enableCarousel(true)
                setPageMargin(8.getDp().roundToInt())
            }
            channelEntryDelegationAdapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_channel_entry_item,
                ShpChannelEntryItemAdapterDelegate(onActionListener)
            )
            with(binding.channelEntryRecyclerview) {
                setHasFixedSize(true)
                // The GridLayoutManager also serves as the LinearLayoutManager that
                // bindChannelEntry casts to.
                layoutManager = GridLayoutManager(itemView.context, MAX_ITEM_COUNT_IN_ONE_COLUMN, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(
                    ShpHorizontalGridSpacingItemDecoration(
                        MAX_ITEM_COUNT_IN_ONE_COLUMN,
                        ShpGridSpacing.withSpace(
                            itemView.resources.getDimensionPixelOffset(
                                R.dimen.shp_ds_listview_horizontal_spacing
                            )
                        ),
                        false
                    )
                )
                adapter = channelEntryDelegationAdapter
            }
            binding.bigPromotionsViewpager.addOnPageChangeListener(pageChangeListener)
        }

        private fun bindBackground(url: String) = with(binding) {
            // An empty URL hides the image and loads nothing.
            if (url.isNotEmpty()) {
                background.load(url)
                background.isVisible = true
            } else {
                background.isVisible = false
            }
        }

        private fun bindBanner(bannerPromotionItemUiModelList: List<ShpBannerPromotionItemUiModel>) = with(binding.bannerViewPager) {
            if (bannerPromotionItemUiModelList.isEmpty()) {
                isVisible = false
            } else {
                isVisible = true
                // Builds a new adapter on every bind and restarts the carousel, so old banner data
                // is not reused.
                bannerPagerAdapter = ShpBannerPromotionPagerAdapter(
                    bannerPromotionItemUiModelList,
                    this,
                    onBannerClickListener
                )
                adapter = bannerPagerAdapter
                startCarousel()
            }
        }

        private fun bindBigPromotions(bigPromotionUiModels: List<ShpBigPromotionUiModel>) = with(binding.bigPromotionsViewpager) {
            if (bigPromotionUiModels.isEmpty()) {
                isVisible = false
            } else {
                isVisible = true
                if (bigPromotionUiModels.size == 1) {
                    setPadding(0, 0, 0, 0)
                } else {
                    // Insets both sides by 7.5% of the window width when there is more than one
                    // promotion; for example a 1080px window gives 81px on each side.
                    val showMorePromotionHorizontalMargin = (getWindowWidth() * 0.075).toInt()
                    setPadding(showMorePromotionHorizontalMargin, 0, showMorePromotionHorizontalMargin, 0)
                }
                adapter = ShpBigPromotionsPagerAdapter(bigPromotionUiModels, this, onBigPromotionActionListener)
            }
        }

        private fun bindChannelEntry(channelEntryItemUiModelList: List<ShpChannelEntryItemUiModel>) = with(binding.channelEntryRecyclerview) {
            if (channelEntryItemUiModelList.isEmpty()) {
                isVisible = false
            } else {
                isVisible = true
                channelEntryDelegationAdapter.setData(channelEntryItemUiModelList)
                // Drops a listener left over from an earlier bind whose layout has not yet run.
                globalLayoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
                globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    // Removes itself first, so the sizing runs once for each bind.
                    viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    val parentViewWidth = binding.viewScrollBg.width
                    // The anchor takes the same share of the track as the visible part takes of
                    // the full content; e.g. a 300px track with 600px extent and 1200px range
                    // gives a 150px anchor and a 150px scroll distance.
                    val scrollAnchorWidth =
                        parentViewWidth * (computeHorizontalScrollExtent().toFloat() / computeHorizontalScrollRange().toFloat())
                    // update layout parameters for scroll anchor to match the scrollable region of the recyclerview
                    val scrollAnchorLayoutParams = binding.viewScrollAnchor.layoutParams
                    scrollAnchorLayoutParams.width = scrollAnchorWidth.toInt()
                    binding.viewScrollAnchor.layoutParams = scrollAnchorLayoutParams
                    binding.viewScrollAnchor.isVisible = true
                    scrollAnchorScrollDistance = parentViewWidth - scrollAnchorWidth.toInt()
                    globalLayoutListener = null

                    // Removed first so that repeated binds never register the scroll listener
                    // twice.
                    removeOnScrollListener(scrollListener)
                    // Tracks scrolling only when the list is already scrolled or its last item is
                    // not fully shown, meaning the content is wider than the view.
                    if (computeHorizontalScrollOffset() > 0 ||
                        ((layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1) < channelEntryItemUiModelList.size
                    ) {
                        addOnScrollListener(scrollListener)
                        updateScrollAnchor()
                    }
                }
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }

        private fun setBannerCarouselState(selected: Boolean) {
            // Returns early if the carousel is not ready or has no adapter, so no page change or
            // stop happens.
            if (!binding.bannerViewPager.isCarouselReady()) {
                return
            }
            val adapter = binding.bannerViewPager.adapter ?: return
            if (selected) {
                val count = adapter.count
                // With fewer than two pages there is nothing to move to.
                if (count < 2) return

                // Skips the first and last pages: with 5 pages, from page 3 the next page is 4,
                // which equals count - 1, so it becomes page 1; from page 4 it wraps to 0 and
                // becomes page 3. The jump is made without animation.
                var nextPage = (binding.bannerViewPager.currentItem + 1) % count
                if (nextPage == count - 1) {
                    // infinite loop
                    nextPage = 1
                } else if (nextPage == 0) {
                    nextPage = count - 2
                }
                binding.bannerViewPager.setCurrentItem(nextPage, false)
            }
            if (selected) {
                return
            }
            // Reached only when deselected; the carousel is not restarted here when selected.
            binding.bannerViewPager.stopCarousel()
        }

        /**
         * updates margin of scroll anchor on basis of what part of the channel entry list view is visible
         */
        internal fun updateScrollAnchor() {
            // Moves the anchor's left margin in proportion to the scroll. With the earlier numbers
            // (range 1200, extent 600) an offset of 300 gives 0.5, so the margin is 75px of the
            // 150px distance.
            val scrollOffset = binding.channelEntryRecyclerview.computeHorizontalScrollOffset()
            val scrollExtent = binding.channelEntryRecyclerview.computeHorizontalScrollExtent()
            val scrollRange = binding.channelEntryRecyclerview.computeHorizontalScrollRange()

            val scrollPercentage = scrollOffset.toFloat() / (scrollRange - scrollExtent).toFloat()
            val scrollAnchorLayoutParams = binding.viewScrollAnchor.layoutParams as ConstraintLayout.LayoutParams
            scrollAnchorLayoutParams.setMargins((scrollAnchorScrollDistance * scrollPercentage).toInt(), 0, 0, 0)
            binding.viewScrollAnchor.layoutParams = scrollAnchorLayoutParams
        }

        fun bind(uiModel: ShpBannerChannelEntryUiModel?) {
            // A null model leaves the row as it was last bound.
            uiModel ?: return
            // Each part hides itself when its data is empty, so the parts are bound independently.
            bindBanner(uiModel.bannerPromotionItemUiModels)
            bindChannelEntry(uiModel.channelEntryItemUiModels)
            bindBigPromotions(uiModel.bigPromotions)
            bindBackground(uiModel.backgroundImageUrl)
        }

        override fun onViewHolderAttachedToWindow() {}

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
            // Stops the carousel so that a recycled row no longer advances pages.
            setBannerCarouselState(false)
        }

        override fun onViewHolderDetachedFromWindow() {}

        fun sendBannerPromotionInstrumentation() {
            // Reports the page now showing through the banner adapter; does nothing if no banners
            // have been bound.
            bannerPagerAdapter?.onPageSelected(binding.bannerViewPager.currentItem)
        }
    }

    /**
     * Passed to each channel entry item delegate, which reports item clicks through it.
     */
    interface OnActionListener {
        fun onChannelEntryItemClicked(channelEntryItemUiModel: ShpChannelEntryItemUiModel, position: Int)
    }
}
