/*
 * Pages seller listing items into rows and fades any row whose id is in a set of ids with a
 * request in progress. Callers add an id when a request starts, and remove it or clear the set
 * when the request ends. The set is only read when a row is bound, so a change shows only after
 * that row is rebound. The diff callback keeps a row's identity by id and rebinds it when its
 * status changes.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPostedItemBinding
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewholder.AucPostedItemViewHolder

/**
 * 賣家刊登商品的分頁列表
 */
class AucPostedItemPagingDataAdapter(
    private val eventListener: AucPostedItemViewHolder.PostedItemViewHolderEventListener?
) : PagingDataAdapter<AucSellerListingItem, AucPostedItemViewHolder>(PostedItemCallback()) {
    // 目前正送出请求
    // 將造成視覺淡出
    private val pendingOperations: MutableSet<String> = mutableSetOf()

    /**
     * Only records the id. Rows already on screen keep their alpha, because nothing here notifies
     * the adapter.
     */
    fun addPendingData(listingId: String) {
        pendingOperations.add(listingId)
    }

    fun clearPendingData() {
        pendingOperations.clear()
    }


    fun removePendingData(listingId: String) {
        pendingOperations.remove(listingId)
    }

    override fun onBindViewHolder(holder: AucPostedItemViewHolder, position: Int) {
        val value = getItem(position)
        // getItem can return null for a position whose page is not loaded yet, and such a row is
        // left unbound.
        value ?: return

        // Alpha is set in both branches because holders are recycled. A view faded for a pending
        // row would otherwise stay at 0.3 when reused for another row.
        if (pendingOperations.contains(value.id)) {
            holder.itemView.alpha = 0.3f
        } else {
            holder.itemView.alpha = 1f
        }
        holder.bindData(value, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucPostedItemViewHolder {
        val binding = AucListitemPostedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AucPostedItemViewHolder(binding, eventListener)
    }

    class PostedItemCallback : DiffUtil.ItemCallback<AucSellerListingItem>() {

        override fun areItemsTheSame(
            oldItem: AucSellerListingItem,
            newItem: AucSellerListingItem
        ): Boolean = oldItem.id == newItem.id

        /**
         * Only id and status are compared, so a change to any other field does not redraw the row.
         */
        override fun areContentsTheSame(
            oldItem: AucSellerListingItem,
            newItem: AucSellerListingItem
        ): Boolean = oldItem.id == newItem.id && oldItem.status == newItem.status
    }
}
