/*
 * Displays a paged list that mixes header rows holding a Product and item rows holding an
 * ECProduct. Both are wrapped in the NSMLists sealed class. getItemViewType maps the subtype to a
 * layout constant, and onCreateViewHolder maps that constant to a holder. The promotion id and the
 * listener are passed into the holders when they are created.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.NSMListListener
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder.NSMHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder.NSMItemViewHolder

class NSMListPagingAdapter(
    private val promotionId: String,
    private val listener: NSMListListener
) :
    PagingDataAdapter<NSMListPagingAdapter.NSMLists, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        const val LAYOUT_HEADER = 0
        const val LAYOUT_ITEMS = 1
    }

    sealed class NSMLists {
        data class Header(val product: Product) : NSMLists()
        data class Items(val product: ECProduct) : NSMLists()
    }

    override fun getItemViewType(position: Int): Int {
        // A null item, which Paging returns for a placeholder that has not loaded, falls to the
        // else branch and throws.
        return when (getItem(position)) {
            is NSMLists.Header -> LAYOUT_HEADER
            is NSMLists.Items -> LAYOUT_ITEMS
            else -> throw IllegalStateException("Invalid Sealed class")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LAYOUT_HEADER -> {
                NSMHeaderViewHolder(parent, promotionId, listener)
            }
            LAYOUT_ITEMS -> {
                NSMItemViewHolder(parent, listener)
            }
            else -> {
                throw IllegalStateException("Can not handle unknown view type: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items that have not loaded yet leave the holder unbound until the page arrives and the
        // adapter rebinds.
        val item = getItem(position) ?: return

        when (holder) {
            is NSMHeaderViewHolder -> holder.bind((item as NSMLists.Header).product)
            is NSMItemViewHolder -> holder.bind((item as NSMLists.Items).product)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<NSMLists>() {
        /**
         * Items match only when they are the same instance, so a reloaded page of equal but new
         * objects is diffed as removals and insertions.
         */
        override fun areItemsTheSame(oldItem: NSMLists, newItem: NSMLists): Boolean =
            oldItem === newItem

        override fun areContentsTheSame(oldItem: NSMLists, newItem: NSMLists): Boolean =
            oldItem == newItem
    }

    /**
     * Only flips the view's selected state and leaves the paged data untouched, so a rebind does
     * not restore it.
     */
    fun setItemSelected(button: ImageView, isSelected: Boolean) {
        button.isSelected = isSelected
    }
}
