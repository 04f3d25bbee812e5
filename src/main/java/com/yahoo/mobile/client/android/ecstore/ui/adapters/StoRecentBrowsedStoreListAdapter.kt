/*
 * Shows a recently browsed stores list made of a Header item carrying a count and StoreItem
 * entries carrying a store. Each item's Item.ViewType ordinal is the RecyclerView view type, and
 * onCreateViewHolder maps it back by indexing values(). The store-collection listener is given to
 * store holders when they are created, so it must be set before the list first lays out. The diff
 * compares headers by count and stores by storeId.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoRecentBrowsedStoreListAdapter :
    ListAdapter<StoRecentBrowsedStoreListAdapter.Item, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter {

    sealed class Item {
        abstract val viewType: ViewType

        /**
         * itemCount is the number formatted into the header text.
         */
        class Header(var itemCount: Int) : Item() {
            override val viewType: ViewType
                get() = ViewType.Header
        }

        /**
         * storeId is the only field the diff compares, and store is what the row displays.
         */
        class StoreItem(val storeId: String, val store: ECStore) : Item() {
            override val viewType: ViewType
                get() = ViewType.Store
        }

        enum class ViewType {
            Header, Store
        }
    }

    private val delegate = DefaultConfigurableAdapter()

    override val configuration: AdapterConfiguration
        get() = delegate.configuration

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position whose item is null is left unbound.
        val item = getItem(position) ?: return
        holder.setData(position, item)

        when (holder) {
            is StoItemCountViewHolder -> holder.bindTo(
                string(
                    R.string.sto_recent_browsed_store_amount,
                    (item as Item.Header).itemCount
                )
            )
            is StoStoreViewHolder -> holder.bindTo((item as Item.StoreItem).store)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The index matches getItemViewType's ordinals (Header 0, Store 1), and a value outside
        // that range throws ArrayIndexOutOfBoundsException.
        return when (Item.ViewType.values()[viewType]) {
            Item.ViewType.Header -> StoItemCountViewHolder(parent)
            Item.ViewType.Store -> StoStoreViewHolder(parent).apply {
                // The listener is captured at creation, so later setter calls do not reach
                // existing holders.
                setOnStoreCollectionChangedListener(storeCollectionChangedListener)
            }
        }.apply {
            configuration.applyTo(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a StoreItem yields Store.ordinal, which is 1.
        return getItem(position).viewType.ordinal
    }

    private var storeCollectionChangedListener: OnStoreCollectionChangedListener? = null

    fun setOnStoreCollectionChangedListener(storeCollectionChangedListener: OnStoreCollectionChangedListener?) {
        this.storeCollectionChangedListener = storeCollectionChangedListener
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                // Items match by view type alone, so any two stores count as the same row and only
                // their contents are compared.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return when {
                    oldItem is Item.Header && newItem is Item.Header ->
                        oldItem.itemCount == newItem.itemCount
                    // Stores with the same storeId count as unchanged even if other store data
                    // differs, so that row is not rebound.
                    oldItem is Item.StoreItem && newItem is Item.StoreItem ->
                        oldItem.storeId == newItem.storeId
                    else -> false
                }
            }
        }
    }
}
