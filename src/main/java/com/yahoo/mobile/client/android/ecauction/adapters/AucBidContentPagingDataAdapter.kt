/*
 * Paging adapter for a bid list made of header items and bid records. getItemViewType picks one of
 * three types from the item's kind and the header bid's digits, onCreateViewHolder builds the
 * matching holder and applies the delegated configuration, and onBindViewHolder binds only when
 * item and holder kinds agree. The lifecycle LiveData, seller flag and shared avatar map given to
 * the constructor are passed on to record holders. The diff callback matches items only by
 * identity and never reports equal contents.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderWithLongNumberBinding
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentAdapterUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBidContentItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import java.util.concurrent.ConcurrentHashMap

@StabilityInferred(parameters = 0)
class AucBidContentPagingDataAdapter(
    private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    private val operateAsSeller: Boolean,
    private val avatarMap: ConcurrentHashMap<String, String>
) : PagingDataAdapter<BidContentAdapterUiModel, AucBidContentItemViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * These ids link getItemViewType to onCreateViewHolder, so both must change together.
     */
    companion object {
        private const val VIEW_TYPE_RECORD = 0
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_HEADER_WITH_LONG_NUMBER = 2
    }

    override fun getItemViewType(position: Int): Int {
        // A null item, such as an unloaded placeholder, is not a Header, so it falls through to
        // VIEW_TYPE_RECORD.
        val item = getItem(position)
        return when (item) {
            is BidContentAdapterUiModel.Header -> {
                // A header with no bid throws IllegalStateException here, during layout.
                val bid = item.uiModel.bid ?: error("bid is null")
                // When withLongDigits() is true the header gets type 2 and the long-number layout;
                // otherwise type 1.
                if (bid.withLongDigits()) VIEW_TYPE_HEADER_WITH_LONG_NUMBER else VIEW_TYPE_HEADER
            }
            else -> VIEW_TYPE_RECORD
        }
    }

    override fun onBindViewHolder(holder: AucBidContentItemViewHolder, position: Int) {
        val item = getItem(position)
        // If the item is null or its kind differs from the holder's, nothing is bound and the
        // holder keeps whatever it showed before.
        if (item is BidContentAdapterUiModel.Header && holder is AucBidContentItemViewHolder.Header) {
            holder.bind(item.uiModel, item.currentPrice)
        } else if (item is BidContentAdapterUiModel.Record && holder is AucBidContentItemViewHolder.Record) {
            holder.bind(
                viewLifecycleOwnerLiveData,
                item.bidRecord,
                item.seller,
                avatarMap
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucBidContentItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = when (viewType) {
            VIEW_TYPE_RECORD -> {
                // Only record holders receive operateAsSeller; header holders get just an inflated
                // binding.
                AucBidContentItemViewHolder.Record.create(operateAsSeller, layoutInflater, parent)
            }
            VIEW_TYPE_HEADER -> {
                AucBidContentItemViewHolder.Header(
                    AucBidContentHeaderBinding.inflate(layoutInflater, parent, false)
                )
            }
            VIEW_TYPE_HEADER_WITH_LONG_NUMBER -> {
                AucBidContentItemViewHolder.Header(
                    AucBidContentHeaderWithLongNumberBinding.inflate(layoutInflater, parent, false)
                )
            }
            else -> error("cannot create view holder for view type $viewType")
        }
        // Each new holder gets the delegated DefaultConfigurableAdapter configuration before
        // RecyclerView uses it.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    private class DiffCallback : DiffUtil.ItemCallback<BidContentAdapterUiModel>() {
        override fun areItemsTheSame(
            oldItem: BidContentAdapterUiModel,
            newItem: BidContentAdapterUiModel
        ): Boolean {
            // Reference equality: an item matches only its own instance, so a page reloaded as new
            // objects diffs as removals plus inserts instead of moves or changes.
            return oldItem === newItem
        }

        // Contents are never treated as equal, so every item is rebound on update.
        override fun areContentsTheSame(
            oldItem: BidContentAdapterUiModel,
            newItem: BidContentAdapterUiModel
        ): Boolean {
            return when {
                oldItem is BidContentAdapterUiModel.Record &&
                        newItem is BidContentAdapterUiModel.Record -> {
                    false
                }
                oldItem is BidContentAdapterUiModel.Header &&
                        newItem is BidContentAdapterUiModel.Header -> {
                    false
                }
                else -> false
            }
        }
    }
}
