/*
 * Lists coupon editor items with one holder type and supports a partial rebind that only changes a
 * row's selected state. A full bind stores position data and binds the item, while a bind with
 * payloads skips that and applies each selection payload instead.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateSelectedStatusPayload
import com.yahoo.mobile.client.android.tripledots.holder.CouponEditorItemViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCouponEditorItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class BizConnectCouponEditorAdapter: ListAdapterBaseCompat<BizConnectCouponEditorItem, CouponEditorItemViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<BizConnectCouponEditorItem>() {
            override fun areItemsTheSame(
                oldItem: BizConnectCouponEditorItem,
                newItem: BizConnectCouponEditorItem
            ): Boolean {
                // Identity is full equality, so any changed field makes DiffUtil treat the row as
                // removed and reinserted rather than updated.
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: BizConnectCouponEditorItem,
                newItem: BizConnectCouponEditorItem
            ): Boolean {
                // Differing hash codes end the check early; equal ones still fall through to
                // equals.
                return oldItem.hashCode() == newItem.hashCode() && oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponEditorItemViewHolder {
        return CouponEditorItemViewHolder(parent).also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: CouponEditorItemViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)
        holder.bindTo(data)
    }

    override fun onBindViewHolder(
        holder: CouponEditorItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                // Payloads of other types are skipped and leave the row as it was; when there are
                // several selection payloads, the last one decides the shown state.
                if (payload is UpdateSelectedStatusPayload) {
                    holder.updateSelectedStatus(payload.isSelected)
                }
            }
        }
    }
}
