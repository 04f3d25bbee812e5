/*
 * Holds one material button for a filter option. The button is registered as clickable when the
 * holder is built, and each bind resets its label, id, description and selected state.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * View holder that contains a button
 */
class FilterButtonViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_filter_button)) {

    /**
     * Filter button.
     */
    private val button : MaterialButton by lazy {
        // Found on first access; the init block reads it, so the lookup happens during
        // construction.
        itemView.findViewById<MaterialButton>(
            R.id.ymnc_filter_button)
    }

    init {
        eventHub {
            setClickableViews(button)
        }
    }

    /**
     * Bind an element and the section title to a view.
     */
    fun bindTo(data: FilterOptionData, sectionTitle: String?) {
        val filter = data.filter
        val filterName = filter.name
        // Section "Size" and filter "M" give "Size_M"; a null title gives "null_M".
        button.contentDescription = "${sectionTitle}_$filterName"
        button.text = filter.name
        button.id = filter.id
        // The checked state shows as selection, since a button has no checked flag here.
        button.isSelected = data.isChecked
    }
}
