/*
 * Renders MessageBubble items as full-width BizConnect cards, all built from one bubble layout and
 * styled by the channel tab's UI spec. Bubbles are diffed by message id and compared by equals.
 * The emoji list lives outside the items, so updateEmojiList has to rebind every row itself. Each
 * bind passes the channel cache, the spec's bubble style and timestamp mode, the spec and the
 * current emoji list to the holder, then calls the bubble-only bind.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.listener.BizConnectBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The BizConnect card shown after the messages when a channel is previewed: one full-width bubble
 * of the BizConnect account with its add-friend button.
 */
class BizConnectMessageBubbleAdapter(
    private val listener: BizConnectBubbleEventListener,
    private val channelCache: ChannelCache,
    private val spec: TDSChannelTabUiSpec
) : ListAdapterBaseCompat<MessageBubble, BizConnectViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The feelings offered on every bubble; empty until updateEmojiList is called.
     */
    private var emojiList: List<FeelingPickerType.Feeling> = emptyList()

    private val viewHolderFactory = ViewHolderFactory()

    fun updateEmojiList(emojiList: List<FeelingPickerType.Feeling>) {
        this.emojiList = emojiList
        // The emoji list is not part of any item, so the diff never sees it change; notifying the
        // range from 0 over itemCount rows rebinds each row with the new list. With no items,
        // nothing is rebound.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizConnectViewHolder {
        // Every row uses one layout, full width and on the other-sender side, so viewType is never
        // read.
        val presentType = TDSMessageAdapterViewType.PresentType.FULL_WIDTH
        val holder = BizConnectViewHolder(
            parent,
            viewHolderFactory.inflateBubbleView(parent, presentType, R.layout.tds_listitem_message_bubble_biz_connect),
            listener,
            presentType,
            TDSMessageAdapterViewType.SenderType.OTHERS,
            spec
        )
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: BizConnectViewHolder, position: Int) {
        val bubble = getItem(position)
        setData(holder, position, bubble)
        holder.bindData(bubble, channelCache, spec.bubbleStyle, spec.timestampDisplayMode, spec, emojiList)
        // Both bindData overloads run on every bind, the full one first and the bubble-only one
        // second.
        holder.bindData(bubble)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageBubble>() {
            override fun areItemsTheSame(oldItem: MessageBubble, newItem: MessageBubble): Boolean =
                oldItem.message?.messageId == newItem.message?.messageId

            override fun areContentsTheSame(oldItem: MessageBubble, newItem: MessageBubble): Boolean =
                oldItem == newItem
        }
    }
}
