/*
 * Maps each entry of the popular list to one of two holder kinds. getItemViewType picks the type
 * from the entry's subtype, and onCreateViewHolder builds the matching holder and applies the
 * shared configuration to it. onBindViewHolder stores the entry on the holder, then casts it to
 * the subtype that holder expects. The diff uses the rank as the identity of a ranked entry, so
 * moving an account does not count as a move.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect

/**
 * The ranked accounts of the popular biz-connect section, followed by an optional see-more cell.
 * Each holder gets its entry as configuration data, so click listeners read it from there.
 */
class DiscoverPopularBizConnectAdapter :
    ListAdapter<DiscoverPopularBizConnect, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * The two view type ids only need to differ from each other; both are used only inside
         * this adapter.
         */
        private const val VIEW_TYPE_ITEM = 1

        private const val VIEW_TYPE_MORE = 2

        private val diffCallback = object : DiffUtil.ItemCallback<DiscoverPopularBizConnect>() {
            override fun areItemsTheSame(
                oldItem: DiscoverPopularBizConnect,
                newItem: DiscoverPopularBizConnect
            ): Boolean {
                // Ranked entries match by rank; there is only one see-more slot.
                if (oldItem is DiscoverPopularBizConnect.Item && newItem is DiscoverPopularBizConnect.Item) {
                    // For example, if account A moves from rank 1 to rank 2 and B moves from 2 to
                    // 1, the diff sees content changes at ranks 1 and 2 and never a move.
                    return oldItem.rank == newItem.rank
                }
                // A ranked entry never matches a see-more entry, so when a position switches kind,
                // one item is removed and the other inserted.
                return oldItem is DiscoverPopularBizConnect.SeeMore && newItem is DiscoverPopularBizConnect.SeeMore
            }

            // Contents compare with equals, so a change in any compared field redraws the row.
            override fun areContentsTheSame(
                oldItem: DiscoverPopularBizConnect,
                newItem: DiscoverPopularBizConnect
            ): Boolean = oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so a new subtype will not compile here until it is given a
        // view type.
        return when (getItem(position)) {
            is DiscoverPopularBizConnect.Item -> VIEW_TYPE_ITEM
            is DiscoverPopularBizConnect.SeeMore -> VIEW_TYPE_MORE
        }
    }

    /**
     * Throws for any id other than the two that getItemViewType returns. Both holder kinds get the
     * configuration right after they are built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> DiscoverPopularBizConnectItemViewHolder(parent)
            VIEW_TYPE_MORE -> DiscoverPopularBizConnectSeeMoreViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // setData runs for both holder kinds before the type-specific bindTo.
        holder.setData(position, data)
        // The casts hold because the holder kind was chosen from the subtype of the entry at this
        // same position. A holder of any other class would get only setData.
        when (holder) {
            is DiscoverPopularBizConnectItemViewHolder -> holder.bindTo(data as DiscoverPopularBizConnect.Item)
            is DiscoverPopularBizConnectSeeMoreViewHolder -> holder.bindTo(data as DiscoverPopularBizConnect.SeeMore)
        }
    }
}
