/*
 * Shows a recent-orders list that mixes String date labels and CartOrderItem orders in one
 * ListAdapter of Any. getViewType maps each element's runtime type to a view-type constant, and
 * both getItemViewType and the diff callback rely on it. Date rows use a private holder that
 * inflates its own binding, while order rows use StoRatingOrderViewHolder. An element of any other
 * type makes getViewType throw.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRatingOrderDateBinding
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatingOrderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoRecentOrderListAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position whose item is null is left unbound.
        val item = getItem(position) ?: return
        holder.setData(position, item)

        when {
            // The casts hold because getViewType gives date holders only String items and order
            // holders only CartOrderItem items.
            holder is OrderDateViewHolder -> holder.bindTo(item as String)
            holder is StoRatingOrderViewHolder -> holder.bindTo(item as CartOrderItem)
        }
    }

    private class OrderDateViewHolder(private val binding: StoItemRatingOrderDateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The view is inflated with attachToParent false because RecyclerView attaches the row
         * itself.
         */
        constructor(parent: ViewGroup) : this(
            StoItemRatingOrderDateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTo(text: String) {
            binding.ratingOrderDate.text = text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ORDER_DATE -> OrderDateViewHolder(parent)
            VIEW_TYPE_ORDER_CONTENT -> StoRatingOrderViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.apply {
            // Every created holder gets the shared delegate configuration.
            configuration.applyTo(this)
        }
    }

    private val delegate = DefaultConfigurableAdapter()

    override val configuration: AdapterConfiguration
        get() = delegate.configuration

    override fun getItemViewType(position: Int): Int {
        return getViewType(getItem(position))
    }

    companion object {

        /**
         * Date labels use 0 and orders use 1; these are the only values getViewType returns.
         */
        private const val VIEW_TYPE_ORDER_DATE = 0
        private const val VIEW_TYPE_ORDER_CONTENT = 1

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Items match by type alone, so any two date labels count as the same row and the
                // content check decides whether to rebind.
                return getViewType(oldItem) == getViewType(newItem)
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is String && newItem is String ->
                        oldItem.equals(newItem, ignoreCase = false)
                    oldItem is CartOrderItem && newItem is CartOrderItem ->
                        oldItem.transactionId == newItem.transactionId
                    else -> false
                }
            }
        }

        /**
         * This runs both while laying out and while diffing a submitted list, so an element that
         * is neither String nor CartOrderItem throws in either path.
         */
        private fun getViewType(item: Any): Int {
            return when (item) {
                is String -> VIEW_TYPE_ORDER_DATE
                is CartOrderItem -> VIEW_TYPE_ORDER_CONTENT
                else -> throw IllegalStateException("Can't get view type")
            }
        }
    }
}
