/*
 * Hosts a looping banner pager that advances on its own every four seconds while it is attached
 * and no drag is in progress. setupDsBanners loads the banners into the inner adapter, and the
 * infinite wrapper adapter presents them to the pager; onFinishInflate attaches that wrapper and
 * the page-change scroll listener. A main-looper handler runs a runnable that advances
 * curBannerIndex and posts itself again, so the chain continues until stopStoreBannerAutoSliding
 * clears the handler. When scrolling settles, the scroll listener copies the settled position into
 * curBannerIndex and logs a display event, and it pauses or resumes the chain around drags. Taps
 * are passed on to the registered click listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsStoreBannersPagerLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDiscoveryStoreBannerClickListener
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBannerViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import java.util.concurrent.TimeUnit

class DsStoreBannersPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsStoreBannersPagerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val pagerAdapter = StoreBannersPagerAdapter()
    private val wrapperAdapter = InfiniteRVPager.RVInfiniteAdapter<RecyclerView.ViewHolder>(pagerAdapter)
    private var storeBanners: List<PromoteStoreBanner>? = null
    /**
     * Holds the banner the pager shows or is moving to. slidingBanner advances it, and the scroll
     * listener overwrites it with the settled position.
     */
    private var curBannerIndex: Int = 0
    /**
     * True from the start of a user drag until the scroll settles. While it is set, slidingBanner
     * leaves the pager where it is.
     */
    private var isTempStopAutoSliding = false
    private var onStoreBannerClickListener: OnDiscoveryStoreBannerClickListener? = null
    private val slideHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Advances one step and then posts itself again, so a single start keeps the pager moving
     * every AUTO_SLIDING_DELAY_TIME until the handler is cleared.
     */
    private val slidingRunnable = Runnable {
        slidingBanner()
        scheduleNextAutoSliding()
    }

    private val onPageChanged = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // With zero or one real banner, nothing is logged and the drag pause logic is skipped.
            if (wrapperAdapter.realItemCount <= 1) {
                return
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // If the pager reports no current position, the auto sliding update for this state
                // change is skipped as well.
                val currentIndex = binding.dsBannerViewPager.getCurrentPosition() ?: return
                curBannerIndex = currentIndex
                logCurrentBanner(currentIndex)
            }
            updateAutoSliding(newState)
        }

        private fun logCurrentBanner(currentIndex: Int) {
            val currentPageDisplay: PromoteStoreBanner = pagerAdapter.getOrNull(currentIndex) ?: return

            val params = ECFlurryParams().apply {
                setTargetName(currentPageDisplay.bannerTitle)
                setLinkName(currentPageDisplay.promoteLink)
            }
            FlurryTracker.logFlurryEvent("discover_promotion_display", params)
        }

        private fun updateAutoSliding(state: Int) {
            // The flag limits the stop to the first dragging state, and the restart to the idle
            // state that ends that drag. Idle states after automatic slides leave the chain alone.
            if ((state == RecyclerView.SCROLL_STATE_DRAGGING) && !isTempStopAutoSliding) {
                // stop auto sliding
                stopStoreBannerAutoSliding()
                isTempStopAutoSliding = true
            } else if (state == RecyclerView.SCROLL_STATE_IDLE && isTempStopAutoSliding) {
                // resume auto sliding
                startStoreBannerAutoSliding()
                isTempStopAutoSliding = false
            }
        }
    }

    init {
        // A tap on a banner reports the banner and its index in the banner list.
        pagerAdapter.eventHub {
            setOnClickListener<StoDsBannerViewHolder> { event ->
                val position = getConfiguration(event.holder).position ?: return@setOnClickListener
                val banner = pagerAdapter.getOrNull(position) ?: return@setOnClickListener
                onStoreBannerClickListener?.onStoreBannerClicked(banner, position)
            }
        }
    }

    fun setOnDiscoveryStoreBannerClickListener(listener: OnDiscoveryStoreBannerClickListener?) {
        onStoreBannerClickListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Auto sliding runs only while the view is attached; detaching removes every pending
        // callback, so the runnable stops posting itself again.
        startStoreBannerAutoSliding()
    }

    override fun onDetachedFromWindow() {
        stopStoreBannerAutoSliding()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.dsBannerViewPager.apply {
            setHasFixedSize(true)
            adapter = wrapperAdapter
            isSelectionIndicatorEnabled = true
            indicatorSelectColor = color(R.color.sto_blue)
            indicatorUnSelectColor = color(R.color.sto_indicator_review_color)
            addOnScrollListener(onPageChanged)
        }
    }

    fun setupDsBanners(banners: List<PromoteStoreBanner>?, initPostion: Int) {
        var startingPosition = initPostion
        // The banners are replaced only when a different, non-null list arrives. Otherwise the
        // current banners stay and initPostion is used as given.
        if ((storeBanners != banners) && (banners != null)) {
            storeBanners = banners
            pagerAdapter.apply {
                clear()
                addAll(banners)
                notifyDataSetChanged()
            }
            // An out-of-range start falls back to the first banner. For example, position 5 with 3
            // banners starts at 0.
            if ((initPostion < 0) || (initPostion >= pagerAdapter.size)) {
                startingPosition = 0
            }
        }
        binding.dsBannerViewPager.apply {
            addOnScrollListener(onPageChanged)
            scrollToPosition(startingPosition)
            removeOnScrollListener(onPageChanged)
            curBannerIndex = startingPosition
        }
        startStoreBannerAutoSliding()
    }

    fun getClickableRecyclerView(): RecyclerView {
        return binding.dsBannerViewPager
    }

    fun startStoreBannerAutoSliding() {
        // With fewer than two banners, nothing is scheduled.
        if (pagerAdapter.size < 2) {
            return
        }
        // Clearing the handler first leaves at most one pending slide, so repeated starts do not
        // stack and speed up the sliding.
        stopStoreBannerAutoSliding()
        scheduleNextAutoSliding()
    }

    fun stopStoreBannerAutoSliding() {
        slideHandler.removeCallbacksAndMessages(null)
    }

    private fun slidingBanner() {
        // A tick that arrives while the view is detached or during a drag does not move the pager,
        // but the runnable still schedules the next tick.
        if (ViewCompat.isAttachedToWindow(this) && !isTempStopAutoSliding) {
            // Wraps from the last banner back to the first. With 3 banners, index 2 becomes 0, and
            // any lower index goes up by one.
            if (curBannerIndex >= pagerAdapter.size - 1) {
                curBannerIndex = 0
            } else {
                curBannerIndex++
            }
            binding.dsBannerViewPager.post {
                binding.dsBannerViewPager.smoothScrollToPosition(curBannerIndex)
            }
        }
    }

    private fun scheduleNextAutoSliding() {
        slideHandler.postDelayed(slidingRunnable, AUTO_SLIDING_DELAY_TIME)
    }

    private class StoreBannersPagerAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<PromoteStoreBanner> by DefaultDataSet() {

        override fun getItemCount(): Int = size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position past the end of the list leaves the holder unbound.
            val bannerItem = getOrNull(position) ?: return
            setData(holder, position, bannerItem)
            if (holder is StoDsBannerViewHolder) {
                holder.bindTo(bannerItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder = StoDsBannerViewHolder(parent)
            configuration.applyTo(holder)
            return holder
        }
    }

    companion object {
        /**
         * Four seconds, in milliseconds, between automatic slides.
         */
        private val AUTO_SLIDING_DELAY_TIME = TimeUnit.SECONDS.toMillis(4)
    }
}
