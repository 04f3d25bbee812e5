/*
 * Extends the checkbox option list so that some options are drawn as area name headers instead of
 * checkboxes. The view type, create and bind methods each handle the header case themselves and
 * pass every other case to CheckboxOptionAdapter.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class LocationFilterOptionAdapter : CheckboxOptionAdapter() {

    override fun getItemViewType(position: Int): Int {
        // Options whose filter id is 2 are shown as area name headers
        return if (get(position).filter.id == 2) {
            // This value is the one onCreateViewHolder checks, so it must differ from every view
            // type the superclass returns.
            VIEW_TYPE_LOCATION_CHOICE_HEADER
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The bind path is picked from the holder's class, not the view type; holders of any other
        // class are bound by the superclass.
        if (holder is AreaNameViewHolder) {
            val option = get(position)
            setData(holder, position, option)
            holder.bindTo(option)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOCATION_CHOICE_HEADER) {
            // Header holders get the same adapter configuration as the superclass's holders.
            AreaNameViewHolder(parent).also {
                configuration.applyTo(it)
            }
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    companion object {
        const val VIEW_TYPE_LOCATION_CHOICE_HEADER = 2
    }
}
