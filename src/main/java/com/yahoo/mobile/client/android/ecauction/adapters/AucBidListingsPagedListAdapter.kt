package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidListingUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBidListingViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Paged list of the bid listings of one bidding status: a header with the item count, then one
 * row per listing (bidding, won or lost).
 *
 * @param biddingStatus status whose listings are shown; its description titles the header
 * @param itemClickEventListener listener for clicks on the rows
 * @param unreadNotificationKeys ids of the listings with an unread notification
 */
class AucBidListingsPagedListAdapter(
    private val biddingStatus: AucBiddingStatus,
    private val itemClickEventListener: AucBidListingViewHolder.ItemClickEventListener,
    unreadNotificationKeys: List<String>
) : PagingDataAdapter<BidListingUiModel, AucBidListingViewHolder>(BidListingDiffCallback()) {

    private val unreadNotificationKeys: MutableList<String> = unreadNotificationKeys.toMutableList()

    /**
     * Add unread notification id to the local cache list
     * @param key The notification unique id
     */
    fun addUnreadNotificationKeys(key: String) {
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.add(key)
        }
    }

    /**
     * Remove unread notification id from the local cache list
     * @param key The notification unique id
     */
    fun removeUnreadNotificationKeys(key: String) {
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.remove(key)
        }
    }

    private fun isNotified(listingId: String): Boolean = synchronized(unreadNotificationKeys) {
        unreadNotificationKeys.contains(listingId)
    }

    /**
     * Replaces the listing of the record at the given position and redraws that row; positions
     * that hold no record are ignored.
     */
    fun updateUiModel(position: Int, listingItem: AucListingItem) {
        if (position !in 0 until itemCount) return
        val record = peek(position) as? BidListingUiModel.Record ?: return
        record.listingItem = listingItem
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int =
        getItem(position)?.viewType ?: BidListingUiModel.VIEW_TYPE_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucBidListingViewHolder {
        return when (viewType) {
            BidListingUiModel.VIEW_TYPE_HEADER ->
                AucBidListingViewHolder.BidHeaderViewHolder(parent, string(biddingStatus.descResId))
            BidListingUiModel.VIEW_TYPE_RECORD_BID ->
                AucBidListingViewHolder.BiddingListingViewHolder(parent, itemClickEventListener)
            BidListingUiModel.VIEW_TYPE_RECORD_WON ->
                AucBidListingViewHolder.WonBidListingViewHolder(parent, itemClickEventListener)
            BidListingUiModel.VIEW_TYPE_RECORD_LOST ->
                AucBidListingViewHolder.LostBidListingViewHolder(parent, itemClickEventListener)
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    override fun onBindViewHolder(holder: AucBidListingViewHolder, position: Int) {
        // Placeholders that are not loaded yet are left unbound.
        val uiModel = getItem(position) ?: return
        when (holder) {
            is AucBidListingViewHolder.BidHeaderViewHolder ->
                (uiModel as? BidListingUiModel.Header)?.let { holder.bindTo(it) }
            is AucBidListingViewHolder.BiddingListingViewHolder ->
                (uiModel as? BidListingUiModel.Record.Bid)?.let {
                    holder.bindTo(it, isNotified(it.listingItem.id))
                }
            is AucBidListingViewHolder.WonBidListingViewHolder ->
                (uiModel as? BidListingUiModel.Record.Won)?.let {
                    holder.bindTo(it, isNotified(it.listingItem.id))
                }
            is AucBidListingViewHolder.LostBidListingViewHolder ->
                (uiModel as? BidListingUiModel.Record.Lost)?.let { holder.bindTo(it) }
        }
    }

    private class BidListingDiffCallback : DiffUtil.ItemCallback<BidListingUiModel>() {
        override fun areItemsTheSame(oldItem: BidListingUiModel, newItem: BidListingUiModel): Boolean =
            when {
                oldItem is BidListingUiModel.Record && newItem is BidListingUiModel.Record ->
                    oldItem.listingItem.id == newItem.listingItem.id
                oldItem is BidListingUiModel.Header && newItem is BidListingUiModel.Header -> true
                else -> false
            }

        override fun areContentsTheSame(oldItem: BidListingUiModel, newItem: BidListingUiModel): Boolean =
            oldItem == newItem
    }
}
