/*
 * Displays paged products as a board: the first item is a large card, and the rest are small cards
 * that together form one grouped card. getItemViewType picks the card size from the position
 * alone. onCreateViewHolder builds the matching holder and applies the shared configuration.
 * onBindViewHolder gives each product its one-based position and a group card type, which is also
 * derived from the position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoLargeBoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSmallBoardProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoBoardProductAdapter : PagingDataAdapter<ECProduct, RecyclerView.ViewHolder>(BoardProductItemCallback()), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private const val VIEW_TYPE_LARGE_CARD = 1
        const val VIEW_TYPE_SMALL_CARD = 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            holder.setData(position, it)

            // With itemCount 4, position 0 is NONE, 1 is HEADER, 2 is MIDDLE and 3 is FOOTER. The
            // position == 1 check comes first, so with only two items the last row is HEADER, not
            // FOOTER.
            val groupCardType = when {
                position == 0 -> StoBoardProductViewHolder.GroupCardType.NONE
                position == 1 -> StoBoardProductViewHolder.GroupCardType.HEADER
                position == itemCount - 1 -> StoBoardProductViewHolder.GroupCardType.FOOTER
                else -> StoBoardProductViewHolder.GroupCardType.MIDDLE
            }
            when (holder) {
                is StoLargeBoardProductViewHolder -> {
                    // The number passed is one-based, so the product at position 0 is shown with
                    // 1.
                    holder.bindTo(it, position + 1)
                    holder.setGroupCardType(groupCardType)
                }
                is StoSmallBoardProductViewHolder -> {
                    holder.bindTo(it, position + 1)
                    holder.setGroupCardType(groupCardType)
                }
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LARGE_CARD -> StoLargeBoardProductViewHolder(parent)
            VIEW_TYPE_SMALL_CARD -> StoSmallBoardProductViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also {
            configuration.applyTo(it)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets the large card, and it is also the only row that onBindViewHolder
        // marks NONE.
        return if (position == 0) {
            VIEW_TYPE_LARGE_CARD
        } else {
            VIEW_TYPE_SMALL_CARD
        }
    }

    class BoardProductItemCallback : DiffUtil.ItemCallback<ECProduct>() {
        override fun areItemsTheSame(oldItem: ECProduct, newItem: ECProduct): Boolean {
            // Rows are matched by productId, so reordered products are diffed as moves rather than
            // as removals and insertions.
            return oldItem.productId == newItem.productId
        }

        override fun areContentsTheSame(oldItem: ECProduct, newItem: ECProduct): Boolean {
            // The whole product is compared, so a change to any field of a product with the same
            // id rebinds it.
            return oldItem == newItem
        }
    }

}
