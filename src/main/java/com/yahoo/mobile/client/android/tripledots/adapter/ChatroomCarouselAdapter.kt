/*
 * Shows the carousel's CarouselItem list as three kinds of card: header, channel and
 * recommendation. Each kind maps to its own view type and holder, and only channel holders receive
 * the lifecycle coroutine scope and the optional campaign data source. Binding runs only when the
 * holder kind and the item kind agree, after setData has stored the position and item.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselChannelViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselRecommendViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

/**
 * The cards of the chatroom carousel: the header, the channels and the recommended channels.
 */
class ChatroomCarouselAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val campaignDataSource: TDSCampaignDataSource?
) : ListAdapterCompat<CarouselItem>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The when covers every CarouselItem kind without an else branch, so each position resolves to
     * one of the three types.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CarouselItem.Header -> VIEW_TYPE_HEADER
        is CarouselItem.Channel -> VIEW_TYPE_CHANNEL
        is CarouselItem.Recommendation -> VIEW_TYPE_RECOMMENDATION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Anything other than header or recommendation, VIEW_TYPE_CHANNEL included, builds a
        // channel holder with the scope and the campaign source.
        val holder = when (viewType) {
            VIEW_TYPE_HEADER -> ChatroomCarouselHeaderViewHolder(parent)
            VIEW_TYPE_RECOMMENDATION -> ChatroomCarouselRecommendViewHolder(parent)
            else -> ChatroomCarouselChannelViewHolder(parent, lifecycleScope, campaignDataSource)
        }
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        setData(holder, position, item)
        // Holder and item kinds are checked together; a mismatched pair gets setData but no
        // bindTo.
        when {
            holder is ChatroomCarouselHeaderViewHolder && item is CarouselItem.Header -> holder.bindTo(item)
            holder is ChatroomCarouselChannelViewHolder && item is CarouselItem.Channel -> holder.bindTo(item)
            holder is ChatroomCarouselRecommendViewHolder && item is CarouselItem.Recommendation -> holder.bindTo(item)
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CHANNEL = 1
        private const val VIEW_TYPE_RECOMMENDATION = 2

        private val diffCallback = object : DiffUtil.ItemCallback<CarouselItem>() {
            // Channels match by channel id and recommendations by their channel's title, so two
            // recommendations with the same title count as one row. Headers match any other
            // header, and different kinds never match.
            override fun areItemsTheSame(oldItem: CarouselItem, newItem: CarouselItem): Boolean = when {
                oldItem is CarouselItem.Channel && newItem is CarouselItem.Channel -> oldItem.channelId == newItem.channelId
                oldItem is CarouselItem.Recommendation && newItem is CarouselItem.Recommendation ->
                    oldItem.channel.title == newItem.channel.title
                else -> oldItem::class == newItem::class
            }

            override fun areContentsTheSame(oldItem: CarouselItem, newItem: CarouselItem): Boolean = oldItem == newItem
        }
    }
}
