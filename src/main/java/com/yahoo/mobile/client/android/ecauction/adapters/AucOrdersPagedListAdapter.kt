/*
 * Shows a paged list of orders for the chat order picker, each row with a checkbox, plus one
 * spacer row after the orders whenever at least one order is loaded. An observer registered on the
 * adapter itself turns the paging library's insert and remove notifications into a matching insert
 * or remove for the spacer when the order count crosses zero. A set of selected order ids sets
 * each checkbox when its row is bound. setSelectedOrderIds replaces that set and invalidData
 * clears it. Row holders keep the bound order so that checkbox and click events reach the listener
 * with the right order.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemChatOrdersPickerBottomSpaceItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemChatOrdersPickerOrderItemBinding
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucOrdersPagedListAdapter(private val role: AucUserRole,
                                private val listener: OrderListItemViewHolder.OrderListItemEventListener)
    : PagingDataAdapter<AucOrder, RecyclerView.ViewHolder>(OrdersListDiffCallback()) {

    /**
     * Read only when a row is bound, and changing it does not notify the adapter, so rows already
     * on screen keep their checkbox state until they are bound again.
     */
    private val selectedOrderIds = mutableSetOf<String>()

    /**
     * Uses super.getItemCount so that only paged orders are counted and the spacer is not; calling
     * the overridden getItemCount here would call this method again without end.
     */
    private fun hasBottomSpaceItem(): Boolean {
        return super.getItemCount() > 0
    }

    /**
     * Whether the spacer row was shown at the last change, so its own insertion or removal is
     * notified when the orders go from empty to loaded or back.
     */
    private var hadBottomSpaceItem = false

    init {
        // Registered before any RecyclerView or ConcatAdapter observes this adapter, so they get
        // the orders' change before the spacer's.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // A full data-set change already redraws every row, so only the remembered spacer
                // state is brought up to date and no extra notification is sent.
                hadBottomSpaceItem = hasBottomSpaceItem()
            }

            // When the first page arrives, the spacer goes after it. For example, 20 orders
            // inserted at 0 put the spacer at position 20.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyBottomSpaceItemChanged(positionStart + itemCount)

            // When all orders are removed, the spacer sits where the removed range started. For
            // example, removing 20 orders from 0 removes the spacer at 0.
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyBottomSpaceItemChanged(positionStart)
        })
    }

    /**
     * The spacer follows the inserted orders when the first ones arrive, and sits where the last
     * ones were removed when the list empties.
     */
    private fun notifyBottomSpaceItemChanged(position: Int) {
        val hasBottomSpaceItem = hasBottomSpaceItem()
        // Later pages that are added while the list is already non-empty change nothing here,
        // because the spacer just moves down with the inserted range.
        if (hasBottomSpaceItem == hadBottomSpaceItem) return
        hadBottomSpaceItem = hasBottomSpaceItem
        if (hasBottomSpaceItem) notifyItemInserted(position) else notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        // For example, 20 loaded orders give 21 rows and 0 orders give 0 rows, so an empty list
        // shows no spacer.
        return super.getItemCount() + if (hasBottomSpaceItem()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // itemCount includes the spacer, so with 20 orders position 20 is the spacer and
            // positions 0 to 19 are orders.
            hasBottomSpaceItem() && position == itemCount - 1 -> R.layout.auc_listitem_chat_orders_picker_bottom_space_item
            else -> R.layout.auc_listitem_chat_orders_picker_order_item
        }
    }

    /**
     * Clears the selection before asking paging to load the data again from the start.
     */
    fun invalidData() {
        selectedOrderIds.clear()
        refresh()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacer rows need no binding. A null item from getItem leaves the holder showing whatever
        // it last held.
        if (getItemViewType(position) == R.layout.auc_listitem_chat_orders_picker_order_item) {
            getItem(position)?.let {
                (holder as OrderListItemViewHolder).onBindData(selectedOrderIds, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.auc_listitem_chat_orders_picker_order_item -> OrderListItemViewHolder(parent, role, listener)
            R.layout.auc_listitem_chat_orders_picker_bottom_space_item -> BottomSpaceViewHolder(parent)
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    fun setSelectedOrderIds(selectedOrderIds: Set<String>) {
        this.selectedOrderIds.clear()
        this.selectedOrderIds.addAll(selectedOrderIds)
    }

    class OrderListItemViewHolder private constructor(private val binding: AucListitemChatOrdersPickerOrderItemBinding,
                                                      private val role: AucUserRole,
                                                      listener: OrderListItemEventListener)
        : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup,
                    role: AucUserRole,
                    listener: OrderListItemEventListener)
                : this(AucListitemChatOrdersPickerOrderItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false), role, listener)

        /**
         * The listeners are set once, when the holder is created, and look up the order only when
         * an event happens, so they always act on the order bound most recently. If no order is
         * bound, the event is dropped.
         */
        init {
            binding.checkboxOrdersPicker.apply {
                visibility = View.VISIBLE
                // Setting isChecked during onBindData to a different value also calls this
                // listener, so the callback receives changes made while binding as well as taps.
                setOnCheckedChangeListener { buttonView, isChecked ->
                    aucOrder?.let { listener.onOrderCheckedChanged(buttonView, isChecked, it) }
                }
            }

            itemView.getThrottle().setOnClickListener {
                aucOrder?.let(listener::onOrderItemClicked)
            }
        }

        private fun bindDataAsBuyer(order: AucOrder) {
            binding.tvOrderTarget.text = order.seller.storeName.decodeHtmlText()
        }

        private fun bindDataAsSeller(order: AucOrder) {
            binding.tvOrderTarget.text = order.buyer.nickname.decodeHtmlText()
        }

        /**
         * Reads the data that setData stored in onBindData. It is null before the first bind or
         * when the stored data is not an AucOrder.
         */
        private val aucOrder: AucOrder?
            get() = getConfiguration().data as? AucOrder

        fun onBindData(selectedOrderIds: Set<String>, order: AucOrder) {
            // Runs first so that the order is stored before any event, including the checkbox
            // change further down, looks it up.
            setData(bindingAdapterPosition, order)

            binding.threeViewImage.setImages(
                order.items.mapNotNull { item -> item.imageList?.firstOrNull { it.rule == AucImage.Rule.CROP01 }?.url }
            )
            binding.tvOrderStatus.text = ECOrderHelper.getOrderStatusText(order, role)
            binding.tvOrderPrice.text = order.price.orderAmount.price()

            val dateString = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(order.createDateTime, "yyyy/MM/dd HH:mm")
            binding.tvOrderTimestamp.text = string(R.string.auc_my_order_timestamp, dateString)

            // The first check that matches decides the icon, so an order that passes more than one
            // check gets the icon of the earlier one.
            when {
                ECOrderHelper.isFamiOrder(order) -> {
                    binding.ivOrderCvs.visibility = View.VISIBLE
                    binding.ivOrderCvs.setImageDrawable(drawable(R.drawable.auc_icon_fami))
                }
                ECOrderHelper.isHilifeOrder(order) -> {
                    binding.ivOrderCvs.visibility = View.VISIBLE
                    binding.ivOrderCvs.setImageDrawable(drawable(R.drawable.auc_icon_hilife))
                }
                ECOrderHelper.isSevenOrder(order) -> {
                    binding.ivOrderCvs.visibility = View.VISIBLE
                    binding.ivOrderCvs.setImageDrawable(drawable(R.drawable.auc_icon_seven))
                }
                ECOrderHelper.isPostCodOrder(order) -> {
                    binding.ivOrderCvs.visibility = View.VISIBLE
                    binding.ivOrderCvs.setImageDrawable(drawable(R.drawable.auc_icon_post))
                }
                else -> {
                    // INVISIBLE keeps the icon's space in the layout and hides an icon left over
                    // from an order bound earlier to this recycled holder.
                    binding.ivOrderCvs.visibility = View.INVISIBLE
                }
            }

            // Any role other than BUYER is bound as seller, showing the buyer's nickname; a buyer
            // sees the seller's store name.
            if (role == AucUserRole.BUYER) {
                bindDataAsBuyer(order)
            } else {
                bindDataAsSeller(order)
            }

            val isChecked = selectedOrderIds.contains(order.orderId)
            binding.checkboxOrdersPicker.isChecked = isChecked
        }

        interface OrderListItemEventListener {
            fun onOrderCheckedChanged(buttonView: CompoundButton,
                                      isChecked: Boolean,
                                      order: AucOrder)

            fun onOrderItemClicked(order: AucOrder)
        }
    }

    /**
     * Rows match by orderId and are rebound only when the orders are not equal.
     */
    private class OrdersListDiffCallback : DiffUtil.ItemCallback<AucOrder>() {
        override fun areItemsTheSame(oldItem: AucOrder, newItem: AucOrder): Boolean {
            return oldItem.orderId == newItem.orderId
        }

        override fun areContentsTheSame(oldItem: AucOrder, newItem: AucOrder): Boolean {
            return oldItem == newItem
        }

    }

    private class BottomSpaceViewHolder(binding: AucListitemChatOrdersPickerBottomSpaceItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(AucListitemChatOrdersPickerBottomSpaceItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
