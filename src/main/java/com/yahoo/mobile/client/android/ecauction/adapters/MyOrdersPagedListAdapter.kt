/*
 * Shows a paged list of orders for one order view type. While a request is loading, it adds one
 * loading row after the last order. Setting requestState inserts or removes that row, and item
 * count, view type and id all use the same loading check, so the row stays last. Layout ids serve
 * as view types, so onCreateViewHolder inflates the id it receives. Each order holder gets the
 * adapter's unread key set, which add and remove change under a lock on that set.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.models.RequestState

// Layout resource ids double as view types.
@SuppressLint("ResourceType")
internal class MyOrdersPagedListAdapter(
    private val viewType: ECConstants.OrderViewType,
    private val listener: OrderListItemViewHolder.OrderListItemEventListener,
    private val unreadNotificationKeys: MutableSet<String> = ECNotificationStorage
        .getUnreadMyOrderNotification(viewType)
        .toMutableSet()
) : AucBasePagedListAdapter<OrderEntity, RecyclerView.ViewHolder>(
    diffCallback = OrdersListingDiffCallback()
) {

    /**
     * The old and new states are both checked before the field is assigned. The loading row
     * changes only when loading turns on or off, and moving between two loading states does
     * nothing.
     */
    var requestState: RequestState? = null
        set(value) {
            val wasLoading = isLoadingData(field)
            val isLoading = isLoadingData(value)

            if (wasLoading != isLoading) {
                if (wasLoading) {
                    // The loading row sits just past the data: with 10 orders it is at position
                    // 10, which is where it is inserted or removed.
                    notifyItemRemoved(super.itemCount)
                } else {
                    notifyItemInserted(super.itemCount)
                }
            }

            field = value
        }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return super.itemCount + if (isLoadingData(requestState)) 1 else 0
    }

    override fun getItemId(position: Int): Long {
        return when (getItemViewType(position)) {
            R.layout.auc_loading_loadmore -> RecyclerView.NO_ID
            // Rows with no loaded item yet, or an order with no id, fall back to id 0.
            R.layout.auc_listitem_my_orders_order_record_item -> getItem(position)?.orderId?.toLong() ?: 0L
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only the last position becomes the loading row, and only while loading: with 3
            // orders and loading on, itemCount is 4 and position 3 is the loading row.
            isLoadingData(requestState) && position == itemCount - 1 -> R.layout.auc_loading_loadmore
            else -> R.layout.auc_listitem_my_orders_order_record_item
        }
    }

    fun invalidateData() {
        submitList(null)
        // Dropping the list and forcing a full refresh clears every row at once, including any
        // loading row.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == R.layout.auc_listitem_my_orders_order_record_item) {
            // Rows whose item is not loaded yet are left unbound.
            getItem(position)?.order?.also { (holder as OrderListItemViewHolder).onBindData(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.auc_loading_loadmore -> {
                val loadingLayout =
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                LoadMoreViewHolder(loadingLayout)
            }
            R.layout.auc_listitem_my_orders_order_record_item -> {
                val itemLayout =
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                OrderListItemViewHolder(
                    itemView = itemLayout,
                    unreadNotificationKeys = unreadNotificationKeys,
                    viewType = this.viewType,
                    listener = listener
                )
            }
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    fun addUnreadNotificationKey(orderId: String) {
        // Locking on the set keeps concurrent add and remove calls from interleaving.
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.add(orderId)
        }
    }

    fun removeUnreadNotificationKey(orderId: String) {
        synchronized(unreadNotificationKeys) {
            unreadNotificationKeys.remove(orderId)
        }
    }

    /**
     * A null state counts as not loading, so no loading row shows before the first request.
     */
    private fun isLoadingData(requestState: RequestState?): Boolean {
        return requestState?.status == RequestState.Status.LOADING
    }
}
