/*
 * Pages a promotion's product list into a RecyclerView, with header rows wrapping ShpProduct and
 * item rows wrapping ShpLegacyProduct. getItemViewType maps each sealed NSMLists subclass to
 * LAYOUT_HEADER or LAYOUT_ITEMS, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder hands the wrapped product to it. The listener reaches both holder types, while
 * promotionId goes only to the header.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmListListener
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder.ShpNsmHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder.ShpNsmItemViewHolder

class ShpNSMListPagingAdapter(
    private val promotionId: String,
    private val listener: ShpNsmListListener,
) : PagingDataAdapter<
    ShpNSMListPagingAdapter.NSMLists,
    RecyclerView.ViewHolder
    >(DiffCallback()) {
    sealed class NSMLists {
        data class Header(
            val product: ShpProduct,
        ) : NSMLists()

        data class Items(
            val product: ShpLegacyProduct,
        ) : NSMLists()
    }

    companion object {
        const val LAYOUT_HEADER = 0
        const val LAYOUT_ITEMS = 1
    }

    // getItem returns null for a placeholder that has not loaded yet; null falls through to the
    // else branch and throws.
    override fun getItemViewType(position: Int) =
        when (getItem(position)) {
            is NSMLists.Header -> {
                LAYOUT_HEADER
            }

            is NSMLists.Items -> {
                LAYOUT_ITEMS
            }

            else -> error("Invalid Sealed class")
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (getItem(position) ?: return).let {
            when (holder) {
                is ShpNsmHeaderViewHolder -> holder.bind((it as NSMLists.Header).product)
                is ShpNsmItemViewHolder -> holder.bind((it as NSMLists.Items).product)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = when (viewType) {
        LAYOUT_HEADER -> ShpNsmHeaderViewHolder(parent, promotionId, listener)
        LAYOUT_ITEMS -> ShpNsmItemViewHolder(parent, listener)
        else -> error("Can not handle unknown view type: $viewType")
    }

    // Only toggles the given view's selected state; adapter data and other rows are left
    // unchanged.
    fun setItemSelected(
        button: ImageView,
        isSelected: Boolean,
    ) {
        button.isSelected = isSelected
    }

    private class DiffCallback : DiffUtil.ItemCallback<NSMLists>() {
        /**
         * Identity comparison means a reloaded page holding equal but new objects counts as
         * different items, while areContentsTheSame relies on data-class equality.
         */
        override fun areItemsTheSame(
            oldItem: NSMLists,
            newItem: NSMLists,
        ) = oldItem === newItem

        override fun areContentsTheSame(
            oldItem: NSMLists,
            newItem: NSMLists,
        ) = oldItem == newItem
    }
}
