/*
 * RecyclerView adapter that is also the mutable list of RemovableSpec rows, delegating storage to
 * DefaultDataSet and holder configuration to DefaultConfigurableAdapter. Callers edit the adapter
 * as a list, and the item count follows its size.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class RemovableSpecAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<RemovableSpec> by DefaultDataSet() {

    /**
     * The shared configuration is applied once per holder at creation, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RemovableSpecViewHolder(parent).also { holder ->
            configuration.applyTo(holder)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end, for example position 3 on a
        // 3-item list.
        val item = getOrNull(position) ?: return
        holder.setData(position, item)
        if (holder is RemovableSpecViewHolder) {
            holder.bindViewHolder(item)
        }
    }

    override fun getItemCount(): Int = size
}
