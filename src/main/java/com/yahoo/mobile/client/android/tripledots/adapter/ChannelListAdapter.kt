/*
 * Feeds the channel list from one diffed list of ChannelListItem, mapping each item kind to a view
 * type and holder. Some state lives outside the items: the carousel view, the blocked user ids and
 * the attached RecyclerView. setCarouselView and updateBlockUserList rebind the affected rows
 * themselves, because the diff cannot see these changes. The RecyclerView reference, held only
 * between attach and detach, lets showFeatureHint find a laid-out channel row to anchor a hint on.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.holder.ChannelCarouselViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelCustomHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelItemForOneIMViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelListNotifyBarHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelListSearchViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.getActivity

/**
 * The rows of the channel list: the search row, the app's custom header, the notify bar, the
 * chatroom carousel (one view moved into whichever row shows it) and the channels.
 */
class ChannelListAdapter(
    private val channelListDelegate: TDSChannelListDelegate?,
    private val config: ChannelListFragmentConfig,
    private var carouselView: TDSChatroomCarouselView?
) : ListAdapterCompat<ChannelListItem>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Passed to every channel row bind; empty until updateBlockUserList is called.
     */
    private var blockUserIds: List<String> = emptyList()

    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView; while it is null,
     * showFeatureHint does nothing.
     */
    private var recyclerView: RecyclerView? = null

    fun setCarouselView(carouselView: TDSChatroomCarouselView) {
        this.carouselView = carouselView
        // Every carousel row in the current list is rebound so its holder takes the new view; with
        // no carousel row, the view is only stored.
        currentList.forEachIndexed { index, item ->
            if (item is ChannelListItem.Carousel) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The last messages of blocked users are shown as hidden.
     */
    fun updateBlockUserList(blockUserIds: List<String>) {
        this.blockUserIds = blockUserIds
        // Only channel rows take the block list, so only they are notified. The list replaces the
        // previous one and is not merged with it.
        currentList.forEachIndexed { index, item ->
            if (item is ChannelListItem.Channel) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Points the hint of [type] at the first channel row on screen; nothing shows when no channel
     * row is laid out.
     */
    fun showFeatureHint(type: TDSFeatureHintType) {
        val recyclerView = recyclerView ?: return
        // Only the first channel row is tried; for a list of Search, Carousel, Channel and more,
        // that is position 2.
        val position = currentList.indexOfFirst { it is ChannelListItem.Channel }
        if (position == -1) return
        // The lookup returns null for a row that is not laid out, for example one scrolled off
        // screen, and then no hint is shown.
        val anchor = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: return
        // The hint needs the window of the activity hosting the row; without an activity it is
        // skipped.
        val window = anchor.getActivity()?.window ?: return
        FeatureHintManager.display(anchor.context, window, anchor, type, null)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * The type follows the item's class. Channel rows choose between two holders by
     * UserProfileRegistry.isOneIM(), which is read each time this runs.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ChannelListItem.Search -> VIEW_TYPE_SEARCH
        is ChannelListItem.CustomHeader -> VIEW_TYPE_CUSTOM_HEADER
        is ChannelListItem.NotifyBar -> VIEW_TYPE_NOTIFY_BAR
        is ChannelListItem.Carousel -> VIEW_TYPE_CAROUSEL
        is ChannelListItem.Channel -> if (UserProfileRegistry.isOneIM()) VIEW_TYPE_CHANNEL_ONE_IM else VIEW_TYPE_CHANNEL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_SEARCH -> ChannelListSearchViewHolder(parent)
            VIEW_TYPE_CUSTOM_HEADER -> ChannelCustomHeaderViewHolder(parent)
            VIEW_TYPE_NOTIFY_BAR -> ChannelListNotifyBarHolder(parent)
            VIEW_TYPE_CAROUSEL -> ChannelCarouselViewHolder(parent)
            // Any other type, VIEW_TYPE_CHANNEL included, falls through to ChannelItemViewHolder.
            VIEW_TYPE_CHANNEL_ONE_IM -> ChannelItemForOneIMViewHolder(parent)
            else -> ChannelItemViewHolder(parent)
        }
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // setData runs for every holder kind before its type-specific bind.
        setData(holder, position, item)
        when (holder) {
            is ChannelListSearchViewHolder -> holder.bindTo(config)
            is ChannelCustomHeaderViewHolder -> holder.bindTo(channelListDelegate)
            is ChannelListNotifyBarHolder -> holder.bindTo()
            is ChannelCarouselViewHolder -> {
                // Copied to a local so the null check allows the smart cast. A carousel row bound
                // before any view is set stays empty until setCarouselView rebinds it.
                val carouselView = carouselView
                if (item is ChannelListItem.Carousel && carouselView != null) {
                    holder.bindTo(item, carouselView)
                }
            }
            is ChannelItemViewHolder -> if (item is ChannelListItem.Channel) {
                // Channel rows get the delegate and the current block list; the item check guards
                // against a holder and item of different kinds.
                holder.bindTo(item, channelListDelegate, blockUserIds)
            }
        }
    }

    companion object {
        /**
         * These values only need to be distinct within this adapter.
         */
        private const val VIEW_TYPE_SEARCH = 0
        private const val VIEW_TYPE_CUSTOM_HEADER = 1
        private const val VIEW_TYPE_NOTIFY_BAR = 2
        private const val VIEW_TYPE_CAROUSEL = 3
        private const val VIEW_TYPE_CHANNEL = 4
        private const val VIEW_TYPE_CHANNEL_ONE_IM = 5

        private val diffCallback = object : DiffUtil.ItemCallback<ChannelListItem>() {
            // Channels are the same row when their channel ids match, and two channels with a null
            // channel also match. Every other kind is one row per class: an old and a new Search
            // row always match, and only equals decides whether the row is rebound.
            override fun areItemsTheSame(oldItem: ChannelListItem, newItem: ChannelListItem): Boolean =
                if (oldItem is ChannelListItem.Channel && newItem is ChannelListItem.Channel) {
                    oldItem.channel?.id == newItem.channel?.id
                } else {
                    oldItem::class == newItem::class
                }

            override fun areContentsTheSame(oldItem: ChannelListItem, newItem: ChannelListItem): Boolean =
                oldItem == newItem
        }
    }
}
