/*
 * Shows table header items in a RecyclerView, keeping the items in a delegated list and handing
 * view types, holder creation and binding to the view holder factory of uiSpec. Every adapter
 * callback reads uiSpec, so it must be assigned before the adapter is used. New holders are sized
 * to the spec's column width and then configured.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Acts as both the RecyclerView adapter and the mutable list of header items.
 */
class TableHeaderAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    , ConfigurableAdapter by DefaultConfigurableAdapter()
    , MutableList<Any> by DefaultDataSet()
{

    /**
     * UI spec that tells how to display the table header
     */
    lateinit var uiSpec: TableUiSpec

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        return uiSpec.viewHolderFactory.getItemViewType(this[position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = this[position]
        holder.setData(position, data)
        // Every holder gets setData, but only TableViewHolder instances go on to factory binding.
        if (holder is TableViewHolder) {
            uiSpec.viewHolderFactory.bindViewHolder(holder, position, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return uiSpec.viewHolderFactory.createViewHolder(parent, viewType).apply {
            // Only resize when the item already carries RecyclerView layout params
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.let {
                // Items with other layout params keep the width the factory gave them.
                it.width = uiSpec.columnWidth
                itemView.layoutParams = it
            }
            // Runs after the width change, once per created holder.
            configuration.applyTo(this)
        }
    }
}
