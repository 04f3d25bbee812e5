/*
 * Renders a topic channel row made of a title, a watch-all link, a banner carousel and a nested
 * six-span grid of product tiles. The outer delegate only creates and binds
 * TopicChannelViewHolder. The holder's init sets up the nested DelegationAdapter, the grid layout
 * manager and the spacing decoration once, and each bind then pushes banners and items into them.
 * The nested adapter's view types are the two layout ids, and both the span lookup and
 * ProductItemDecoration branch on those same ids, so the three must stay in step.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.adapters.TopicChannelBannerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsTopicChannelBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Adapter delegate for a topic channel.
 *
 * This implementation can be used with [DelegationAdapter].
 */
class TopicChannelAdapterDelegate(private val onBannerClickListener: TopicChannelBannerAdapter.OnBannerClickListener) :
    AdapterDelegate<TopicChannelUiModel, TopicChannelAdapterDelegate.TopicChannelViewHolder> {

    /**
     * Each call builds a new holder that inflates its own binding and sets up its own nested list,
     * while every holder shares the same banner click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): TopicChannelViewHolder {
        return TopicChannelViewHolder(parent, onBannerClickListener)
    }

    override fun onBindViewHolder(holder: TopicChannelViewHolder, item: TopicChannelUiModel) {
        holder.bind(item)
    }

    /**
     * Adds horizontal padding to every product tile and extra space below the first row of
     * two-column tiles; offsets for any other view type are left unchanged.
     */
    private class ProductItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Resolved once when the decoration is created and applied to both sides of each tile.
         */
        val leftRightPadding =
            pixelSize(R.dimen.shp_ds_topic_channel_item_left_right_padding)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // The grid is needed to read view types and the span count; with any other layout
            // manager no offset is set.
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            // The view type is the layout id the nested adapter registered for the item, so it can
            // be matched against the layout resources below.
            val layoutType = layoutManager.getItemViewType(view)

            when (layoutType) {
                R.layout.shp_item_deals_topic_channel_item_3columns -> {
                    outRect.left = leftRightPadding
                    outRect.right = leftRightPadding
                }
                R.layout.shp_item_deals_topic_channel_item_2columns -> {
                    val index = layoutManager.getPosition(view)
                    outRect.left = leftRightPadding
                    outRect.right = leftRightPadding
                    // extra bottom spacing for the items of the first row
                    if (index * 3 / layoutManager.spanCount == 0) {
                        outRect.bottom = ViewUtils.dpToPx(12f)
                    }
                }
            }
        }
    }

    /**
     * View holder for [TopicChannelUiModel]. It initializes the view and bind the views with the
     * data in the model.
     */
    class TopicChannelViewHolder(
        private val binding: ShpListitemDealsTopicChannelBinding,
        private val listener: TopicChannelBannerAdapter.OnBannerClickListener,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Used by onCreateViewHolder; it inflates without attaching to the parent because
         * RecyclerView attaches the item view itself.
         */
        constructor(
            parent: ViewGroup,
            listener: TopicChannelBannerAdapter.OnBannerClickListener,
        ) : this(
            ShpListitemDealsTopicChannelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener
        )

        /**
         * Runs once per holder, so the nested adapter, layout manager and decoration are created a
         * single time and reused across binds.
         */
        init {
            // banner
            binding.channelBanner.apply {
                indicatorYOffset = 0
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
            }

            // recyclerView
            val adapter = DelegationAdapter().apply {
                addAdapterDelegate(
                    R.layout.shp_item_deals_topic_channel_item_3columns,
                    TopicChannelItemThreeProductsAdapterDelegate(
                    )
                )
                addAdapterDelegate(
                    R.layout.shp_item_deals_topic_channel_item_2columns,
                    TopicChannelItemTwoProductsAdapterDelegate(
                    )
                )
            }
            // Six spans let both tile kinds share one grid: a three-column tile takes 2 spans (6 /
            // 2 = 3 per row) and a two-column tile takes 3 spans (6 / 3 = 2 per row).
            val gridLayoutManager = GridLayoutManager(itemView.context, 6).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (adapter.getItemViewType(position)) {
                            R.layout.shp_item_deals_topic_channel_item_3columns -> 2
                            R.layout.shp_item_deals_topic_channel_item_2columns -> 3
                            else -> 0
                        }
                    }
                }
            }

            binding.recyclerView.apply {
                // Added here rather than in bind, since each addItemDecoration call adds one more
                // decoration and offsets would pile up on every rebind.
                addItemDecoration(ProductItemDecoration())
                this.layoutManager = gridLayoutManager
                this.adapter = adapter
            }

            // Registers the banner and the watch-all link as clickable views through the event hub
            // for this holder.
            eventHub(this) {
                setClickableViews(binding.channelBanner, binding.channelWatchAll)
            }
            config {
                // Declares the product grid as a nested list inside this row.
                setNestedRecyclerViews(listOf(binding.recyclerView))
            }
        }

        fun bind(topicChannelUiModel: TopicChannelUiModel) {
            // With no banners, the holder keeps showing whatever it was last bound to, including
            // its previous products.
            if (topicChannelUiModel.banners.isEmpty()) {
                return
            }

            //bind banner and title
            binding.title.text = topicChannelUiModel.channelTitle
            // The link is hidden when the URL is null or empty.
            binding.channelWatchAll.isVisible = !topicChannelUiModel.channelWatchAllUrl.isNullOrEmpty()
            binding.channelBanner.apply {
                // Only the first banner's layout type sets the page margin, and a missing layout
                // type gives 0.
                setPageMargin(
                    topicChannelUiModel.banners[0].layoutType?.pageMargin ?: 0
                )
                setPadding(
                    binding.channelBanner.paddingLeft,
                    binding.channelBanner.paddingTop,
                    binding.channelBanner.paddingRight,
                    if (topicChannelUiModel.banners.size > 1) {
                        pixelOffset(R.dimen.shp_ds_topic_channel_banner_padding_bottom)
                    } else {
                        0
                    }
                )

                // A new banner adapter is created on every bind and replaces the one shown before.
                val bannerAdapter = TopicChannelBannerAdapter(listener).also {
                    it.setData(topicChannelUiModel.banners)
                }

                this.adapter = bannerAdapter
            }

            //bind channel products items
            (binding.recyclerView.adapter as DelegationAdapter).setData(topicChannelUiModel.items)
        }
    }
}
