/*
 * Shows paged order records of one order view type, plus one load-more footer row while the
 * request state is LOADING. The footer is not in the paged data: getItemCount, getItemViewType and
 * getItemId add it after the last order, and the requestState setter inserts or removes it as the
 * loading flag changes. View types are layout resource ids, which onCreateViewHolder inflates
 * directly. Each order holder gets the same set of unread notification keys, and it is changed
 * under a lock on that set.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.models.RequestState

class AucMyOrdersPagedListAdapter(
    private val viewType: ECConstants.OrderViewType,
    private val listener: AucOrderListItemViewHolder.OrderListItemEventListener,
    private val unreadNotificationKeys: MutableSet<String> =
        ECNotificationStorage.getUnreadMyOrderNotification(viewType).toMutableSet()
    ): AucBasePagedListAdapter<OrderEntity, RecyclerView.ViewHolder>(OrdersListingDiffCallback()) {
    var requestState: RequestState? = null
        set(value) {
            // The footer's index is always the data count; for example, with 20 orders, entering
            // LOADING inserts row 20. The notification is sent before the new state is stored.
            val should = isLoadingData(field)
            val new = isLoadingData(value)
            if (should != new) {
                if (should) {
                    notifyItemRemoved(super.getItemCount())
                } else {
                    notifyItemInserted(super.getItemCount())
                }
            }
            field = value
        }

    init {
        // Stable ids require getItemId to give each row a steady value.
        setHasStableIds(true)
    }

    fun addUnreadNotificationKey(orderId: String) {
        // The set is shared with every order view holder, so changes lock on the set itself.
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.add(orderId)
        }
    }

    fun removeUnreadNotificationKey(orderId: String) {
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.remove(orderId)
        }
    }

    override fun getItemCount() = super.getItemCount() + if (isLoadingData(requestState)) 1 else 0

    override fun getItemId(position: Int): Long
            = when (this.getItemViewType(position)) {
        // An order row's id is its order id parsed as a Long, so order ids must be numeric
        // strings; a missing item or id gives 0, and the footer gets -1.
        R.layout.auc_listitem_my_orders_order_record_item -> this.getItem(position)?.orderId?.toLong() ?: 0
        R.layout.auc_loading_loadmore -> -1
        else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
    }

    override fun getItemViewType(position: Int)
            = if (isLoadingData(requestState) && position == itemCount -1) {
        R.layout.auc_loading_loadmore
    } else {
        R.layout.auc_listitem_my_orders_order_record_item
    }

    fun invalidateData() {
        // Submitting null empties the paged data; notifyDataSetChanged then makes every visible
        // row rebind.
        this.submitList(null)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.auc_listitem_my_orders_order_record_item -> {
                // Entries without order data are left unbound, and the footer has nothing to bind.
                this.getItem(position)?.order?.let { orderData ->
                    (holder as AucOrderListItemViewHolder).onBindData(orderData)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.auc_listitem_my_orders_order_record_item -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                AucOrderListItemViewHolder(view, unreadNotificationKeys, this.viewType, listener)
            }
            R.layout.auc_loading_loadmore -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                AucLoadMoreViewHolder(view)
            }
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    private fun isLoadingData(state: RequestState?): Boolean {
        return state?.status == RequestState.Status.LOADING
    }
}
