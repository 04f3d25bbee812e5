/*
 * Pages bid-content items into a RecyclerView as one kind of header plus bid record rows.
 * getItemViewType picks a layout per item: a header whose product bid has a buy-now price of five
 * or more digits gets the long-number header layout, any other header the plain one, and
 * everything else is a record. onCreateViewHolder inflates the matching binding and applies the
 * delegated configuration to the new holder. onBindViewHolder casts the holder back to its subtype
 * and binds it, passing the shared avatar map to record rows. The diff callback matches items only
 * by identity.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderWithLongNumberBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidRecordRowBinding
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.ui.BidContentItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.BidContentFragmentViewModel.Item
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import java.util.concurrent.ConcurrentHashMap

class BidContentPagingDataAdapter(
    private val operateAsSeller: Boolean,
    private val avatarMap: ConcurrentHashMap<String, String>
) : PagingDataAdapter<Item, BidContentItemViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private const val VIEW_TYPE_RECORD = 0
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_HEADER_WITH_LONG_NUMBER = 2
    }

    /**
     * A null bid, or a bid without a buy-now price, yields false before the digit count is read.
     */
    private fun withLongDigits(bid: ECProductBid?): Boolean {
        return bid?.isBuyNowPriceSet == true && bid.getBuyNowPriceDigits() >= 5
    }

    /**
     * A null item, such as a placeholder, falls into the else branch and is given the record type.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is Item.Header -> when {
            withLongDigits(item.productDetail.bid) -> VIEW_TYPE_HEADER_WITH_LONG_NUMBER
            else -> VIEW_TYPE_HEADER
        }
        else -> VIEW_TYPE_RECORD
    }

    override fun onBindViewHolder(holder: BidContentItemViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong subtype is left unbound rather than throwing.
        when (val item = getItem(position)) {
            is Item.Header -> (holder as? BidContentItemViewHolder.Header)
                ?.bind(item.productDetail, item.currentPrice, item.autoBidIncrement)
            is Item.Record -> (holder as? BidContentItemViewHolder.Record)
                ?.bind(item.bid, item.seller, avatarMap)
            null -> Unit
        }
    }

    /**
     * Any view type other than the three constants throws through error().
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidContentItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_RECORD -> BidContentItemViewHolder.Record(
                operateAsSeller,
                AucBidRecordRowBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_HEADER -> BidContentItemViewHolder.Header(
                AucBidContentHeaderBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_HEADER_WITH_LONG_NUMBER -> BidContentItemViewHolder.Header(
                AucBidContentHeaderWithLongNumberBinding.inflate(inflater, parent, false)
            )
            else -> error("cannot create view holder for view type $viewType")
        }.also(configuration::applyTo)
    }

    /**
     * Items count as the same only when they are the same instance, so a reloaded page built from
     * new objects diffs as removals plus insertions.
     */
    private class DiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem === newItem
        }

        // Contents are never treated as equal, so every item gets rebound.
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return false
        }
    }
}
