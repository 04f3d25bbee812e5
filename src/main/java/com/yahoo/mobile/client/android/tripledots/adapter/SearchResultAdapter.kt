/*
 * Shows search results of five kinds, mapping each SearchResultItem subtype to a view type and
 * holder. Every holder gets the adapter configuration at creation, and setData with its position
 * and item before binding. Friend status payloads update only a BizConnect row's button, and every
 * other payload goes to the superclass. Card items are identified by their type, so each type
 * appears once as a card. Other items are identified by class, channelId and messageId.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultBizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultCardViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultListingViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultOrderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultTextViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

/**
 * Search results of every type; the "all" page shows one card per type, whose inner list is
 * another SearchResultAdapter.
 */
class SearchResultAdapter : ListAdapterCompat<SearchResultItem>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SearchResultItem.Card -> VIEW_TYPE_CARD
        is SearchResultItem.Text -> VIEW_TYPE_TEXT
        is SearchResultItem.Order -> VIEW_TYPE_ORDER
        is SearchResultItem.Listing -> VIEW_TYPE_LISTING
        is SearchResultItem.BizConnect -> VIEW_TYPE_BIZ_CONNECT
    }

    /**
     * Only Text items produce VIEW_TYPE_TEXT, and any type not listed here also gets a text
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_CARD -> SearchResultCardViewHolder(parent)
            VIEW_TYPE_ORDER -> SearchResultOrderViewHolder(parent)
            VIEW_TYPE_LISTING -> SearchResultListingViewHolder(parent)
            VIEW_TYPE_BIZ_CONNECT -> SearchResultBizConnectViewHolder(parent)
            else -> SearchResultTextViewHolder(parent)
        }
        configuration.applyTo(holder)
        return holder
    }

    /**
     * Binding needs the holder and the item to agree. On a mismatch, only setData runs and the
     * holder keeps its previous content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        setData(holder, position, item)
        when {
            holder is SearchResultCardViewHolder && item is SearchResultItem.Card -> holder.bindTo(item)
            holder is SearchResultTextViewHolder && item is SearchResultItem.Text -> holder.bindTo(item)
            holder is SearchResultOrderViewHolder && item is SearchResultItem.Order -> holder.bindTo(item)
            holder is SearchResultListingViewHolder && item is SearchResultItem.Listing -> holder.bindTo(item)
            holder is SearchResultBizConnectViewHolder && item is SearchResultItem.BizConnect -> holder.bindTo(item)
        }
    }

    /**
     * Only the last friend payload matters. A friend payload reaching a non-BizConnect holder,
     * like any other payload, is passed to the superclass's payload handling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val friendPayload = payloads.filterIsInstance<UpdateFriendStatusPayload>().lastOrNull()
        if (friendPayload != null && holder is SearchResultBizConnectViewHolder) {
            holder.updateButtonStatus(friendPayload.isFriend)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * View type numbers are used only within this adapter.
     */
    companion object {
        private const val VIEW_TYPE_CARD = 0
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_ORDER = 2
        private const val VIEW_TYPE_LISTING = 3
        private const val VIEW_TYPE_BIZ_CONNECT = 4

        private val diffCallback = object : DiffUtil.ItemCallback<SearchResultItem>() {
            // Card results match by type alone, so a refreshed card for the same type updates in
            // place. For example, two Text results with equal channelId and messageId count as the
            // same row, while a Text and an Order with the same ids do not, because their classes
            // differ.
            override fun areItemsTheSame(oldItem: SearchResultItem, newItem: SearchResultItem): Boolean =
                if (oldItem is SearchResultItem.Card && newItem is SearchResultItem.Card) {
                    oldItem.type == newItem.type
                } else {
                    oldItem::class == newItem::class &&
                        oldItem.channelId == newItem.channelId &&
                        oldItem.messageId == newItem.messageId
                }

            // Equality decides whether a matched result must rebind.
            override fun areContentsTheSame(oldItem: SearchResultItem, newItem: SearchResultItem): Boolean =
                oldItem == newItem
        }
    }
}
