/*
 * Lists shopping cart items in a RecyclerView with one StoCartItemViewHolder per item, while
 * ListAdapter diffs each submitted list against the previous one. The delegated configuration is
 * applied to each holder as it is created.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCartItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoCartProductListAdapter : ListAdapter<ECShoppingCart.ECShoppingCartItem,
        StoCartItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ECShoppingCart.ECShoppingCartItem>() {
            override fun areItemsTheSame(
                oldItem: ECShoppingCart.ECShoppingCartItem,
                newItem: ECShoppingCart.ECShoppingCartItem
            ): Boolean {
                // Two entries are the same item when their item ids match, so a changed id shows
                // as a removal plus an insertion.
                return oldItem.itemId == newItem.itemId
            }

            override fun areContentsTheSame(
                oldItem: ECShoppingCart.ECShoppingCartItem,
                newItem: ECShoppingCart.ECShoppingCartItem
            ): Boolean {
                // Only the spec-qualified product id, small main image, name and price are
                // compared. A change in any other field of the item is not dispatched, so its row
                // is not rebound because of that change.
                return oldItem.productIdWithSpecId == newItem.productIdWithSpecId &&
                    oldItem.product.smallMainImage == newItem.product.smallMainImage &&
                    oldItem.product.productName == newItem.product.productName &&
                    oldItem.product.price == newItem.product.price
            }
        }
    }

    /**
     * setData runs before bindTo for every position.
     */
    override fun onBindViewHolder(holder: StoCartItemViewHolder, position: Int) {
        val dataItem = getItem(position) ?: return

        holder.setData(position, dataItem)
        holder.bindTo(dataItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoCartItemViewHolder {
        // applyTo runs once per created holder, before any bind.
        return StoCartItemViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }
}
