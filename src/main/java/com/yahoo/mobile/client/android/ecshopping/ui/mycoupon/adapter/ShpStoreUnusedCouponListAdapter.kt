/*
 * Shows a store's unused coupons as ShpCouponView rows with an expandable detail section, and
 * reports clicks to a ShpCouponListDelegate. Expanded state is kept per adapter position in
 * expendItemArray. When a view toggles its details, the listener records the new state and asks
 * for a partial rebind with a Boolean payload, which only changes visibility instead of rebinding
 * the whole row. updateCoupon replaces the data and resets all expansion.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter

import android.annotation.SuppressLint
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.utils.buildCouponDetails

class ShpStoreUnusedCouponListAdapter (
    private val delegate: ShpCouponListDelegate?,
    private val onUrlSpanClicked: ((String) -> (Unit))? = null
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mutableDataList: MutableList<ShpStoreCoupon> = mutableListOf()
    private val expendItemArray = SparseBooleanArray()

    val dataList: List<ShpStoreCoupon> get() = mutableDataList

    @SuppressLint("NotifyDataSetChanged")
    fun updateCoupon(coupons: List<ShpStoreCoupon>?) {
        // Expansion is keyed by position, so it is cleared along with the list; otherwise a new
        // coupon at an old position would open expanded.
        mutableDataList.clear()
        expendItemArray.clear()
        if (!coupons.isNullOrEmpty()) {
            // Sorted ascending by activityEndTime, so coupons ending at 5 and 3 show as 3 then 5;
            // a null or empty list leaves the adapter empty.
            mutableDataList.addAll(coupons.sortedBy { it.activityEndTime })
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    override fun getItemCount(): Int = mutableDataList.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (holder is ItemViewHolder) {
            // Only the newest payload counts when several notifications merge before one bind;
            // payloads that are not Boolean are ignored.
            val value = payloads.last()
            if (value is Boolean) {
                holder.setExpendDetail(value)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val coupon = mutableDataList.getOrNull(position) ?: return
            val couponView = holder.couponView

            couponView.style = ShpCouponView.Style.TEXT_DETAIL
            couponView.setCoupon(coupon)
            couponView.status = ShpCouponView.Status.ACQUIRED
            couponView.detailContentText =
                coupon.buildCouponDetails(
                    couponView.context,
                    onUrlSpanClicked
                )
            // SparseBooleanArray.get returns false for positions never toggled, so rows start
            // collapsed.
            holder.setExpendDetail(expendItemArray.get(position))
        }
    }

    private inner class ItemViewHolder(
        parent: ViewGroup
    ): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_coupon_view, parent, false)
    ) {
        val couponView: ShpCouponView = itemView as ShpCouponView

        /**
         * Listeners are attached once per holder and look up the position when the event fires,
         * because a recycled holder serves many positions.
         */
        init {
            couponView.onCouponClickListener = ClickListener(this)
            couponView.onCouponDetailVisibleChangedListener = DetailsVisibleChangedListener(this)
        }

        fun setExpendDetail(expend: Boolean) {
            couponView.isDetailContentVisible = expend
        }
    }

    private inner class ClickListener(
        private val viewHolder: RecyclerView.ViewHolder
    ) : ShpCouponView.OnCouponClickListener {
        override fun onClick(status: ShpCouponView.Status) {
            val position = viewHolder.bindingAdapterPosition
            // NO_POSITION comes back while the holder is unbound or the adapter has an update
            // pending, and the click is dropped then.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            delegate?.onCouponItemClicked(position)
        }
    }

    private inner class DetailsVisibleChangedListener(
        private val viewHolder: RecyclerView.ViewHolder
    ): ShpCouponView.OnCouponDetailVisibleChangedListener {
        override fun onChange(visible: Boolean, status: ShpCouponView.Status) {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            expendItemArray.put(position, visible)
            // Passing visible as the payload sends the rebind through the payload overload, which
            // only sets detail visibility.
            notifyItemChanged(position, visible)
        }
    }

}
