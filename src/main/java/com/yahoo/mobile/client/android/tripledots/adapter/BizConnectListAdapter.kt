/*
 * Shows BizConnectItem rows through a diffing list adapter. The diff callback matches rows by
 * their entity's id and compares contents with equals, so a changed row is rebound rather than
 * removed and reinserted. Each new holder gets the configuration held by the
 * DefaultConfigurableAdapter delegate, and each bind stores the position and item on the holder
 * before drawing it.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectItemViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The BizConnect accounts the user can act as, in the BizConnect picker.
 */
internal class BizConnectListAdapter :
    ListAdapterBaseCompat<BizConnectItem, BizConnectItemViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<BizConnectItem>() {
            // Rows are matched by entity id, so a change of selection is a content change.
            override fun areItemsTheSame(oldItem: BizConnectItem, newItem: BizConnectItem): Boolean =
                oldItem.entity.id == newItem.entity.id

            override fun areContentsTheSame(oldItem: BizConnectItem, newItem: BizConnectItem): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizConnectItemViewHolder {
        val holder = BizConnectItemViewHolder(parent)
        // Configuration is applied once per created holder, not again on every bind.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: BizConnectItemViewHolder, position: Int) {
        val item = getItem(position)
        // Position and item are recorded on the holder before bindTo draws the row.
        holder.setData(position, item)
        holder.bindTo(item)
    }
}
