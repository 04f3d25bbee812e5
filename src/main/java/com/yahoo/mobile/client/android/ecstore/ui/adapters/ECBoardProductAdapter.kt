/*
 * A paging adapter that shows a board of products. The item at position 0 uses a large card and
 * every later item uses a small card. Each holder gets the product, its 1-based position and a
 * group card type picked from its position. Diffing matches items by productId and compares whole
 * products to decide whether to rebind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.LargeBoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SmallBoardProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class ECBoardProductAdapter :
    PagingDataAdapter<ECProduct, RecyclerView.ViewHolder>(
        BoardProductItemCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem can return null for an item that is not loaded yet. In that case nothing is
        // bound and the holder is left as it is.
        getItem(position)?.let {
            holder.setData(position, it)
            // Branches are checked in order, so with two items position 1 is HEADER rather than
            // FOOTER. With five items, positions 2 and 3 are MIDDLE and position 4 is FOOTER.
            when (position) {
                0 -> BoardProductViewHolder.GroupCardType.NONE
                1 -> BoardProductViewHolder.GroupCardType.HEADER
                itemCount - 1 -> BoardProductViewHolder.GroupCardType.FOOTER
                else -> BoardProductViewHolder.GroupCardType.MIDDLE
            }.let { cardType ->
                when (holder) {
                    is LargeBoardProductViewHolder -> {
                        // The holder gets a 1-based number, so the product at position 0 is shown
                        // as 1.
                        holder.bindTo(it, position + 1)
                        holder.setGroupCardType(cardType)
                    }
                    is SmallBoardProductViewHolder -> {
                        holder.bindTo(it, position + 1)
                        holder.setGroupCardType(cardType)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Only the two types that getItemViewType returns are handled. Any other value throws.
            VIEW_TYPE_LARGE_CARD -> LargeBoardProductViewHolder(parent)
            VIEW_TYPE_SMALL_CARD -> SmallBoardProductViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.apply { configuration.applyTo(this) }

    /**
     * The view type depends only on position, so whichever product lands at position 0 gets the
     * large card.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_LARGE_CARD
        else -> VIEW_TYPE_SMALL_CARD
    }

    internal class BoardProductItemCallback : DiffUtil.ItemCallback<ECProduct>() {
        override fun areItemsTheSame(oldItem: ECProduct, newItem: ECProduct) =
            oldItem.productId == newItem.productId

        /**
         * The whole product is compared, so a change to any field of a product with the same id
         * rebinds it.
         */
        override fun areContentsTheSame(oldItem: ECProduct, newItem: ECProduct) =
            oldItem == newItem
    }

    companion object {
        private const val VIEW_TYPE_LARGE_CARD = 1
        internal const val VIEW_TYPE_SMALL_CARD = 2
    }
}
