/*
 * Backs a RecyclerView of recently browsed stores using the base array adapter. A null entry
 * stands for the count header and every non-null entry is an ECStore row. The header shows the
 * entry count minus one. Store rows forward favorite toggles through one shared forwarder to a
 * weakly held outside listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecentBrowsedStoreViewHolder
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter

import java.lang.ref.WeakReference

//存放瀏覽商店訊息adpter
class ECRecentBrowsedStoreListAdapter : ArrayDataAdapter<ECStore>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_RECENT_BROWSED_STORE = 1
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; after it is collected, toggles
     * are ignored.
     */
    private var mOnStoreCollectionChangedListenerRef: WeakReference<OnStoreCollectionChangedListener>? = null
    /**
     * Shared by every store view holder built in onCreateViewHolder.
     */
    private val mStoreCollectionChangedListener = object : OnStoreCollectionChangedListener {
        override fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean) {
            mOnStoreCollectionChangedListenerRef?.get()?.onStoreCollectionChanged(view, store, isFavorite)
        }
    }

    /**
     * itemPosition is the item count before the null header entry is added, and that position is
     * then reported as changed.
     */
    fun addItemCountHeader() {
        val itemPosition = itemCount
        add(null)
        notifyItemChanged(itemPosition)
    }

    override fun getItemViewType(position: Int): Int {
        // Any null entry is treated as a header row, and every non-null entry as a store row.
        return if (getData(position) != null) {
            VIEW_TYPE_RECENT_BROWSED_STORE
        } else {
            VIEW_TYPE_HEADER
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)
        if (baseHolder is ItemCountViewHolder) {
            // Counts one entry as the header, so four entries show three stores.
            val browsedStoreAmount = itemCount - 1
            baseHolder.bindTo(ECStoreApplication.context.getString(R.string.sto_recent_browsed_store_amount,
                                                                               browsedStoreAmount))
        } else if (baseHolder is RecentBrowsedStoreViewHolder) {
            // getItemViewType gives this holder only to non-null entries, so the store passed here
            // is never the header marker.
            baseHolder.bindViewHolder(getData(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                ItemCountViewHolder(parent)
            }

            VIEW_TYPE_RECENT_BROWSED_STORE -> {
                RecentBrowsedStoreViewHolder(parent).apply {
                    setOnStoreCollectionChangedListener(mStoreCollectionChangedListener)
                }
            }

            else -> {
                throw IllegalStateException("unsupported view type: $viewType")
            }
        }
    }

    /**
     * Replaces any earlier listener; only the latest one receives toggles.
     */
    fun setOnStoreCollectionChangedListener(listener: OnStoreCollectionChangedListener) {
        mOnStoreCollectionChangedListenerRef = WeakReference(listener)
    }
}
