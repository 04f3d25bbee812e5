package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity

class OrdersListingDiffCallback : DiffUtil.ItemCallback<OrderEntity>() {
    override fun areItemsTheSame(oldItem: OrderEntity, newItem: OrderEntity) =
        (oldItem.indexInResponse == newItem.indexInResponse).also {
            "are ORDER items the same: $it"
        }

    override fun areContentsTheSame(oldItem: OrderEntity, newItem: OrderEntity) =
        (oldItem.order.status == newItem.order.status).also {
            "are aggregate status the same: $it"
        } && (oldItem.order.escrow?.filterId == newItem.order.escrow?.filterId).also {
            "are escrow status filter id the same: $it"
        }

    companion object {
        private val TAG = OrdersListingDiffCallback::class.java.simpleName
    }
}
