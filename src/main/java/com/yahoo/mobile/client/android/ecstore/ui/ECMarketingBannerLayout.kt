/*
 * Shows marketing banners in a paging RecyclerView: MarketingBannerAdapter holds the
 * MarketingVisual items and is wrapped by InfiniteRVPager.RVInfiniteAdapter before being installed
 * on the pager from the inflated binding. setBanner replaces the inner adapter's contents only
 * when the new list is not equal to the stored one. A scroll listener reports the pager's current
 * position to the listener from setOnBannerChangedListener whenever scrolling comes to rest on a
 * new position. Banner clicks go through the adapter configuration's event hub, which every
 * created view holder is attached to.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoMarketingBannerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMarketingActivityBannerViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getData
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * A Layout that contains the realization inner details of MarketingBanner.
 */
class ECMarketingBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = StoMarketingBannerBinding.inflate(LayoutInflater.from(context), this)

    private val bannerAdapter = MarketingBannerAdapter()
    /**
     * The pager reads from this wrapper, and its realItemCount decides whether page changes are
     * reported.
     */
    private val wrapperAdapter = InfiniteRVPager.RVInfiniteAdapter(bannerAdapter)

    private var bannerChangeListener: OnMarketingActivityBannerPageChangeListener? = null

    /**
     * Last position passed to the change listener; because it starts at 0, coming to rest on
     * position 0 first reports nothing.
     */
    private var lastPosition = 0

    init {
        binding.marketingBannerViewPager.apply {
            setHasFixedSize(true)
            isSelectionIndicatorEnabled = true
            indicatorSelectColor = color(R.color.sto_blue)
            indicatorUnSelectColor = color(R.color.sto_indicator_review_color)
            setAdapter(wrapperAdapter)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // With zero or one banner, no page change is ever reported.
                    if (wrapperAdapter.realItemCount <= 1) {
                        return
                    } else {
                        // Reporting only when idle means a fling across several pages gives a
                        // single callback, with the final position.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // A null current position reports nothing and leaves lastPosition
                            // unchanged.
                            binding.marketingBannerViewPager.getCurrentPosition()?.let { position ->
                                if (position != lastPosition) {
                                    bannerChangeListener?.onMarketingActivityBannerPageChanged(
                                        position
                                    )

                                    // Updated after the callback, so coming to rest again on the
                                    // same position does not report it twice.
                                    lastPosition = position
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The RecyclerView of the banner pager.
     */
    val clickableRecyclerView: RecyclerView
        get() = binding.marketingBannerViewPager

    private var banners: List<MarketingVisual>? = null

    /**
     * Sets the new list of banners to the MarketingBanner; the inner details will be updated as well.
     */
    fun setBanner(banners: List<MarketingVisual>?) {
        // This is an equality check, not an identity check: a new list with equal items skips the
        // rebuild, and null after null does nothing.
        if (banners != this.banners) {
            bannerAdapter.run {
                clear()
                // A null list empties the banner.
                addAll(banners ?: emptyList())
                notifyDataSetChanged()
            }

            this.banners = banners
        }
    }

    /**
     * Used to set the callback when the banner changed.
     */
    fun setOnBannerChangedListener(listener: OnMarketingActivityBannerPageChangeListener?) {
        bannerChangeListener = listener
    }

    /**
     * Used to set the callback when a banner is clicked; null removes it.
     */
    fun setOnMarketingActivityBannerClickListener(listener: OnMarketingActivityBannerClickListener?) {
        // This hub is shared with each view holder through configuration.applyTo in
        // onCreateViewHolder, so one registration covers all banners.
        bannerAdapter.configuration.eventHub.apply {
            // The old listener is cleared before the null check, so passing null removes it.
            clearClickListeners()
            listener ?: return
            setOnClickListener(StoMarketingActivityBannerViewHolder::class.java, OnViewHolderClickListener { event ->
                val position = event.holder.getConfiguration().position ?: return@OnViewHolderClickListener
                listener.onMarketingActivityBannerClicked(position, event.holder.getData<MarketingVisual>())
            })
        }
    }

    /**
     * The adapter of the MarketingBanner
     */
    private class MarketingBannerAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        MutableList<MarketingVisual> by DefaultDataSet(),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // applyTo attaches the shared configuration, which is how clicks reach the event hub.
            return StoMarketingActivityBannerViewHolder(parent).also(configuration::applyTo)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // getOrNull skips positions outside the list, leaving such a holder with its previous
            // data.
            getOrNull(position)?.let {
                // Stores the position and item on the holder, where the click handler reads them
                // back.
                holder.setData(position, it)
                if (holder is StoMarketingActivityBannerViewHolder) {
                    holder.bindTo(it)
                }
            }
        }

        override fun getItemCount(): Int = size
    }
}
