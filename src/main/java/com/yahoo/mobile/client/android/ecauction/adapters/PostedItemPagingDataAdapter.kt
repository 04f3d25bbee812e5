/*
 * Pages posted items into rows and fades any row whose listing id is in a set of pending ids.
 * Callers add, remove or clear ids, but none of these calls notify the list. The fading therefore
 * appears or clears only when a row is next bound.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPostedItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.ui.PostedItemViewHolder

internal class PostedItemPagingDataAdapter(
    private val eventListener: PostedItemViewHolder.PostedItemViewHolderEventListener?,
) : PagingDataAdapter<ECPostedItem, PostedItemViewHolder>(
    diffCallback = PostedItemCallback()
) {

    private val pendingOperations = mutableSetOf<String>()

    fun addPendingData(listingId: String) {
        pendingOperations.add(listingId)
    }

    fun clearPendingData() {
        pendingOperations.clear()
    }

    fun removePendingData(listingId: String) {
        pendingOperations.remove(listingId)
    }

    override fun onBindViewHolder(holder: PostedItemViewHolder, position: Int) {
        // Alpha is set on every bind, back to 1 for items that are not pending, because a recycled
        // holder keeps the faded alpha of its previous row.
        getItem(position)?.let { item ->
            holder.itemView.alpha =
                if (pendingOperations.contains(item.id)) 0.3f
                else 1f
            holder.bindData(item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostedItemViewHolder {
        val binding =
            AucListitemPostedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PostedItemViewHolder(binding, eventListener)
    }

    class PostedItemCallback : DiffUtil.ItemCallback<ECPostedItem>() {
        /**
         * Items match by listing id, so a reloaded copy of the same listing counts as the same item.
         */
        override fun areItemsTheSame(oldItem: ECPostedItem, newItem: ECPostedItem): Boolean =
            oldItem.id == newItem.id

        /**
         * Only id and status are compared, so a change in any other field leaves the old row
         * content in place unless the row is rebound for another reason.
         */
        override fun areContentsTheSame(oldItem: ECPostedItem, newItem: ECPostedItem): Boolean =
            oldItem.id == newItem.id && oldItem.status == newItem.status
    }
}
