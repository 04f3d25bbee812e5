/*
 * Builds and binds a list row that stacks a self-advancing banner pager, a paged grid of channel
 * entries, a big-promotion pager with peeking neighbours and an optional background image, and
 * hides each part whose data is empty. Binding flows from onBindViewHolder through the holder's
 * bind into one method per part, and each of these builds a fresh pager adapter. Host fragment
 * events reach only the holder created most recently, because each onCreateViewHolder overwrites
 * the delegate's stored event adapter. Those events pause or resume the banner carousel and replay
 * the current banner's selection for logging. Channel entry clicks come back through the holder
 * and go to OnActionListener with the current page index.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.BigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ChannelEntryPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsBannerChannelEntryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BigPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent

class BannerChannelEntryAdapterDelegate(
    private val onBannerClickListener: BannerPromotionPagerAdapter.OnBannerClickListener,
    private val onActionListener: OnActionListener,
    private val onBigPromotionActionListener: BigPromotionsPagerAdapter.OnBigPromotionActionListener
) : AdapterDelegate<BannerChannelEntryUiModel, BannerChannelEntryAdapterDelegate.BannerChannelEntryViewHolder>,
    FragmentEventAdapterDelegate {

    /**
     * Event adapter of the most recently created holder. It stays null until the first holder is
     * created, and fragment events arriving before then are dropped.
     */
    private var fragmentEventAdapter: FragmentEventAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup): BannerChannelEntryViewHolder =
        BannerChannelEntryViewHolder(
            parent,
            onBannerClickListener,
            onActionListener,
            onBigPromotionActionListener
        ).apply {
            // Replaces any earlier holder's adapter, so holders created before this one stop
            // receiving hidden and log-screen events.
            this@BannerChannelEntryAdapterDelegate.fragmentEventAdapter = this.fragmentEventAdapter
        }

    override fun onBindViewHolder(holder: BannerChannelEntryViewHolder, item: BannerChannelEntryUiModel) {
        holder.bind(item)
    }

    // region FragmentEventAdapterDelegate

    override fun onFragmentHiddenChange(hidden: Boolean) {
        // Hidden true stops the banner carousel; false repositions it through
        // setBannerCarouselState.
        fragmentEventAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }

    // endregion

    class BannerChannelEntryViewHolder(
        parent: ViewGroup,
        private val onBannerClickListener: BannerPromotionPagerAdapter.OnBannerClickListener,
        private val onActionListener: OnActionListener,
        private val onBigPromotionActionListener: BigPromotionsPagerAdapter.OnBigPromotionActionListener,
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from((parent.context)).inflate(
            com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_listitem_deals_banner_channel_entry,
            parent,
            false
        )
    ), ViewHolderLifeDelegate, OnViewHolderClickListener {

        val binding = ShpListitemDealsBannerChannelEntryBinding.bind(itemView)

        /**
         * Kept so sendBannerPromotionInstrumentation can replay the selection; an empty banner
         * list leaves the previous adapter both here and on the pager.
         */
        private var bannerPagerAdapter: BannerPromotionPagerAdapter? = null
        private var channelEntryPagerAdapter: PagerAdapter? = null

        init {
            binding.apply {
                // Configured once per holder rather than on each bind: indicator shown 4dp down,
                // no mask, carousel on, 8dp between pages.
                bannerViewPager.apply {
                    enableSelectionIndicator(true)
                    enableIndicatorMask(false)
                    setIndicatorYOffset(ViewUtils.dpToPx(4f))
                    enableCarousel(true)
                    setPageMargin(ViewUtils.dpToPx(8f))
                }
                channelEntryViewPager.apply {
                    enableIndicatorMask(false)
                    setIndicatorYOffset(ViewUtils.dpToPx(6f))
                    // Logs the swipe event each time the channel entry pager reports a newly
                    // selected page.
                    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                        override fun onPageSelected(position: Int) {
                            YI13NTracker.logEvent("dailydeals_shortcut_swipe")
                        }
                    })
                }
            }
        }

        private fun bindBackground(backgroundImageUrl: String) {
            // An empty URL hides the image instead of loading it.
            if (backgroundImageUrl.isEmpty()) {
                binding.background.visibility = View.GONE
            } else {
                binding.background.load(backgroundImageUrl)
                binding.background.visibility = View.VISIBLE
            }
        }

        private fun bindBanner(bannerList: List<BannerPromotionItemUiModel>) {
            // Returning early leaves the previous adapter attached to the now hidden pager.
            if (bannerList.isEmpty()) {
                binding.bannerViewPager.visibility = View.GONE
                return
            }

            binding.bannerViewPager.visibility = View.VISIBLE
            bannerPagerAdapter = BannerPromotionPagerAdapter(
                bannerList,
                binding.bannerViewPager,
                onBannerClickListener
            )
            binding.bannerViewPager.adapter = bannerPagerAdapter
            // Each non-empty bind restarts the carousel on the freshly attached adapter.
            binding.bannerViewPager.startCarousel()
        }

        private fun bindBigPromotions(bigPromotions: List<BigPromotionUiModel>) {
            if (bigPromotions.isEmpty()) {
                binding.bigPromotionsViewpager.visibility = View.GONE
                return
            }

            binding.bigPromotionsViewpager.visibility = View.VISIBLE
            binding.bigPromotionsViewpager.apply {
                // One promotion fills the full width. With two or more, both sides get padding of
                // 7.5% of the screen width so neighbouring pages can show, e.g. 81 px per side on
                // a 1080 px screen.
                if (bigPromotions.size == 1) {
                    setPadding(
                        ViewUtils.dpToPx(0f),
                        ViewUtils.dpToPx(0f),
                        ViewUtils.dpToPx(0f),
                        ViewUtils.dpToPx(0f)
                    )
                } else {
                    val peekingSize =
                        (ViewUtils.getScreenWidth() * BIG_PROMOTION_PEEKING_RATIO).toInt()
                    setPadding(
                        peekingSize,
                        ViewUtils.dpToPx(0f),
                        peekingSize,
                        ViewUtils.dpToPx(0f)
                    )
                }
                adapter = BigPromotionsPagerAdapter(
                    bigPromotions,
                    this,
                    onBigPromotionActionListener
                )
            }
        }

        private fun bindChannelEntry(channelEntries: List<ChannelEntryItemUiModel>) {
            if (channelEntries.isEmpty()) {
                binding.channelEntryContainer.visibility = View.GONE
                return
            }

            binding.channelEntryContainer.visibility = View.VISIBLE
            val resources = itemView.resources
            val containerLayoutParams = binding.channelEntryContainer.layoutParams
            // The cast requires the pager's layout params to be FrameLayout.LayoutParams; both
            // params objects are changed in place below.
            val viewPagerLayoutParams = binding.channelEntryViewPager.layoutParams
                    as FrameLayout.LayoutParams

            // Layout depends on the entry count. More than 10 means several pages, so the row gets
            // two-row height, a top-aligned full-height pager and a page indicator. 5 or fewer
            // gets one-row height and a centred pager with no indicator. 6 to 10 fill one page of
            // two rows, so the row gets two-row height and a centred pager with no indicator.
            when {
                channelEntries.size > CHANNEL_ENTRY_TWO_ROW -> {
                    containerLayoutParams.height =
                        resources.getDimensionPixelSize(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_dailydeals_list_item_channel_entry_two_row_height)
                    viewPagerLayoutParams.apply {
                        height = FrameLayout.LayoutParams.MATCH_PARENT
                        gravity = Gravity.TOP
                    }
                    binding.channelEntryViewPager.enableSelectionIndicator(true)
                }
                channelEntries.size <= CHANNEL_ENTRY_ONE_ROW -> {
                    containerLayoutParams.height =
                        resources.getDimensionPixelSize(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_dailydeals_list_item_channel_entry_one_row_height)
                    viewPagerLayoutParams.apply {
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    binding.channelEntryViewPager.enableSelectionIndicator(false)
                }
                else -> {
                    containerLayoutParams.height =
                        resources.getDimensionPixelSize(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_dailydeals_list_item_channel_entry_two_row_height)
                    viewPagerLayoutParams.apply {
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    binding.channelEntryViewPager.enableSelectionIndicator(false)
                }
            }

            // Splits entries into pages of 10, e.g. 23 entries become pages of 10, 10 and 3. The
            // holder is passed as the click listener, which routes item clicks to onClicked.
            channelEntryPagerAdapter = ChannelEntryPagerAdapter(
                channelEntries.chunked(CHANNEL_ENTRY_COUNT_PER_PAGE),
                this
            )
            binding.channelEntryViewPager.adapter = channelEntryPagerAdapter
        }

        /**
         * Does nothing until the carousel is ready, or while the pager has no adapter. Enabling
         * with at least two pages moves, without animation, to the page after the current one and
         * remaps the two ends. With 5 pages, current 3 gives next 4, the last index, so it jumps
         * to 1; current 4 wraps to 0, so it jumps to 3. Disabling stops the carousel.
         */
        private fun setBannerCarouselState(enable: Boolean) {
            if (!binding.bannerViewPager.isCarouselReady()) {
                return
            }

            val adapter = binding.bannerViewPager.adapter ?: return

            if (enable) {
                val count = adapter.count
                if (count < 2) {
                    return
                }
                val nextPosition = (binding.bannerViewPager.currentItem + 1) % count
                val position = when (nextPosition) {
                    count - 1 -> 1
                    0 -> count - 2
                    else -> nextPosition
                }
                binding.bannerViewPager.setCurrentItem(position, false)
            }

            if (!enable) {
                binding.bannerViewPager.stopCarousel()
            }
        }

        /**
         * A null model leaves the holder showing its previous content. Otherwise each part is
         * rebound in turn: banner, channel entries, big promotions, background.
         */
        fun bind(model: BannerChannelEntryUiModel?) {
            model ?: return
            bindBanner(model.bannerPromotionItemUiModels)
            bindChannelEntry(model.channelEntryItemUiModels)
            bindBigPromotions(model.bigPromotions)
            bindBackground(model.backgroundImageUrl)
        }

        override fun onViewHolderAttachedToWindow() {
        }

        override fun onViewHolderDetachedFromWindow() {
        }

        /**
         * Attaching and detaching do nothing; only recycling stops the banner carousel.
         */
        override fun onViewHolderRecycled() {
            setBannerCarouselState(false)
        }

        /**
         * Clicks from any holder other than a channel entry page item are ignored. The reported
         * position is the channel entry pager's current page index, not the item's index.
         */
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder =
                event.holder as? ChannelEntryPageItemAdapterDelegate.ChannelEntryPageItemViewHolder
                    ?: return
            onActionListener.onChannelEntryItemClicked(viewHolder, binding.channelEntryViewPager.currentItem)
        }

        fun sendBannerPromotionInstrumentation() {
             // Replays the current banner's page selection through its adapter; does nothing if no
             // banner list has been bound.
             bannerPagerAdapter?.onPageSelected(binding.bannerViewPager.currentItem)
        }

        /**
         * Helps to hook when host fragment lifecycle to carousel
         */
        val fragmentEventAdapter: FragmentEventAdapter
            get() = object : FragmentEventAdapter() {
                // Each read of fragmentEventAdapter builds a new object like this one. Hiding the
                // fragment stops the carousel, and showing it calls setBannerCarouselState with
                // true.
                override fun onFragmentHiddenChange(hidden: Boolean) {
                    setBannerCarouselState(!hidden)
                }

                override fun onFragmentLogScreen() {
                    sendBannerPromotionInstrumentation()
                }
            }
    }

    interface OnActionListener {
        fun onChannelEntryItemClicked(
            viewHolder: ChannelEntryPageItemAdapterDelegate.ChannelEntryPageItemViewHolder,
            position: Int
        )
    }

    companion object {
        /**
         * Fraction of the screen width used as padding on each side of the big-promotion pager.
         */
        private const val BIG_PROMOTION_PEEKING_RATIO = 0.075
        /**
         * Entry counts up to this get the one-row layout.
         */
        private const val CHANNEL_ENTRY_ONE_ROW = 5
        /**
         * Entry counts above this get the two-row layout with a page indicator.
         */
        private const val CHANNEL_ENTRY_TWO_ROW = 10
        /**
         * Entries per channel entry page. Because it matches CHANNEL_ENTRY_TWO_ROW, counts above
         * it need more than one page.
         */
        private const val CHANNEL_ENTRY_COUNT_PER_PAGE = 10
    }
}
