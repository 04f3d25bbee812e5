package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * ViewHolder for area name section in location filters.
 */

internal class AreaNameViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_filter_location_area_name)) {

    /**
     * Area name view.
     */

    private val areaName : TextView by lazy {
        // The view is looked up on first access to areaName and cached for the rest of this
        // holder's life.
        itemView.findViewById<TextView>(
            R.id.ymnc_filter_location_area_name)
    }

    /**
     * Binds the holder to the area name view.
     */

    fun bindTo(option: FilterOptionData) {
        // Only the filter name is shown here; the checked state in the option is not used by this
        // holder.
        areaName.text = option.filter.name
    }
}
