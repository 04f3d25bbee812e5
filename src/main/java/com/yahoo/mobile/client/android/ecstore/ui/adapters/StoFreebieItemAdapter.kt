/*
 * Shows a product's freebies in a RecyclerView using plain holders with no delegated
 * configuration. Submitted lists are diffed by productId for identity and by equality for
 * contents. Each bind passes the item straight to the holder's bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFreebieItemViewHolder

class StoFreebieItemAdapter : ListAdapter<ECProductDetails.Freebie, StoFreebieItemViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ECProductDetails.Freebie>() {
            override fun areItemsTheSame(
                oldItem: ECProductDetails.Freebie,
                newItem: ECProductDetails.Freebie
            ): Boolean {
                // Freebies sharing a productId are treated as the same row, so a changed freebie
                // is rebound in place.
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(
                oldItem: ECProductDetails.Freebie,
                newItem: ECProductDetails.Freebie
            ): Boolean {
                // Any difference under Freebie equality causes a rebind.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: StoFreebieItemViewHolder, position: Int) {
        // The item from getItem goes to bindTo with no null guard.
        val item = getItem(position)
        holder.bindTo(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoFreebieItemViewHolder {
        return StoFreebieItemViewHolder(parent)
    }
}
