package com.yahoo.mobile.client.android.ecauction.delegate

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.util.Pair
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.FollowedSellersFeedsUIModule
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView

class LandingPageFollowedSellersFeedDelegate(
    private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    private val listener: FollowedSellersFeedsEventListener
) : LandingPageAdapterDelegate<FollowedSellersFeedsUIModule> {

    /**
     * Kept so a holder bound after an update still shows the latest count.
     */
    private var unreadBroadcastChannelCount = 0
    private var viewHolder: ViewHolder? = null

    private var scrollPosition = Pair(0, 0)

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        return R.layout.auc_landing_page_followed_sellers_feeds.inflate(
            parent
        ).let { view ->
            ViewHolder(view, viewLifecycleOwnerLiveData, listener).also {
                // Stored at creation too, so a refresh or count update can reach the holder before
                // it is attached.
                viewHolder = it
            }
        }
    }

    interface FollowedSellersFeedsEventListener : TDSCampaignDataSource,
        TDSChatroomCarouselRecommendDataSource,
        TDSChatroomCarouselViewListener,
        TDSErrorHandler

    /**
     * The saved scroll is only reset here; the carousel reloads its own data.
     */
    override fun onDataRefreshing() {
        scrollPosition = Pair(0, 0)
        viewHolder?.refresh()
    }

    fun onUnreadCountUpdated(count: Int) {
        unreadBroadcastChannelCount = count
        viewHolder?.updateUnreadCount(count)
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        (holder as? ViewHolder)?.run {
            // Set again on attach because detach clears it.
            viewHolder = this
        }
    }

    override fun onBindViewHolder(item: FollowedSellersFeedsUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.run {
            // Re-applies the cached count, since a recycled holder may show an older value.
            updateUnreadCount(unreadBroadcastChannelCount)
        }
    }

    fun onNotifyBroadcastChannelLoaded(channelsCount: Int) {
        // The unread badge and divider show only when at least one broadcast channel exists.
        viewHolder?.updateVisibilityOfWidgets(channelsCount > 0)
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        viewHolder = null
    }

    class ViewHolder(
        view: View,
        private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
        val listener: FollowedSellersFeedsEventListener,
    ) : LandingPageViewHolder(view) {
        private val carouselView: TDSChatroomCarouselView = view.findViewById(R.id.carousel_view)
        private val carouselTitleTv: TextView = view.findViewById(R.id.tds_tv_chatroom_carousel_view_title)

        /**
         * Built in code and added to the carousel layout so it can be pinned beside the carousel's
         * own title view.
         */
        private val carouselUnreadCountTv: TextView = TextView(view.context).also {
            it.id = View.generateViewId()
            it.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    20.dpInt
                )
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.auc_background_total_unread_count_carousel_view)
            it.setTextColor(color(R.color.text_main))
            it.textSize = 12F
            it.visibility = View.GONE
        }
        private val divider: View = view.findViewById(R.id.divider)

        init {
            // Must be added before cloning, or the constraint set has no entry for this view.
            carouselView.addView(carouselUnreadCountTv)
            ConstraintSet().run {
                clone(carouselView)
                // Placed 8dp after the title and centred vertically on it by linking both top and
                // bottom.
                connect(carouselUnreadCountTv.id, ConstraintSet.START, carouselTitleTv.id, ConstraintSet.END, 8.dpInt)
                connect(carouselUnreadCountTv.id, ConstraintSet.TOP, carouselTitleTv.id, ConstraintSet.TOP)
                connect(carouselUnreadCountTv.id, ConstraintSet.BOTTOM, carouselTitleTv.id, ConstraintSet.BOTTOM)
                applyTo(carouselView)
            }
            setupCarouselView(view.context)
            // Hidden until channel loading reports a non-zero count.
            updateVisibilityOfWidgets(false)
        }

        private fun setupCarouselView(context: Context) {
            // With no lifecycle owner yet the carousel is left unconfigured and no initial load
            // starts.
            val lifecycleOwner = viewLifecycleOwnerLiveData.value ?: return

            TextViewCompat.setTextAppearance(
                carouselTitleTv,
                R.style.AucLandingPageComponentTitle
            )

            // The listener serves as click, follow-toggle and error handler, and also as data
            // source in setup.
            val carouselViewConfig = TDSChatroomCarouselConfig(
                title = context.getString(R.string.auc_broadcast_carousel_view_title),
                recommendDataSource = listener,
                campaignDataSource = listener,
                listener = listener,
            )

            carouselView.setup(lifecycleOwner, carouselViewConfig, listener)

            /*
            Note: call refreshData whenever your landing page refreshes
             */
            refresh()
        }

        fun updateVisibilityOfWidgets(visible: Boolean) {
            carouselUnreadCountTv.visibility = if (visible) View.VISIBLE else View.GONE
            divider.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun refresh() {
            carouselView.refreshData(TDSChannelListFilter.DEFAULT)
        }

        fun updateUnreadCount(count: Int) {
            // Fills the text only; visibility is controlled by updateVisibilityOfWidgets.
            carouselUnreadCountTv.text =
                string(R.string.auc_broadcast_carousel_view_total_unread_count, count)
        }
    }
}
