/*
 * Shows a flat list of Category items as one row type in a RecyclerView. The adapter is itself the
 * mutable list of categories, with every list call delegated to a DefaultDataSet, so callers fill
 * it directly. Each new holder gets the shared configuration once, and each bind passes the item
 * through setData before the holder draws it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L3CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class L3CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<Category> by DefaultDataSet() {

    companion object {
        const val VIEW_TYPE_L3_CATEGORY = 1
    }

    override fun getItemCount(): Int {
        // The count is the size of the delegated list, so it follows whatever callers put in
        // through the MutableList methods.
        return size
    }

    override fun getItemViewType(position: Int): Int {
        // Every position maps to the same type, which is why onCreateViewHolder never looks at
        // viewType.
        return VIEW_TYPE_L3_CATEGORY
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        // setData runs for any holder type, but only an L3CategoryViewHolder is bound to the
        // category.
        setData(holder, position, data)
        when (holder) {
            is L3CategoryViewHolder -> holder.bindTo(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return L3CategoryViewHolder(parent).also {
            // The configuration is applied once per created holder, not on each rebind.
            configuration.applyTo(it)
        }
    }
}
