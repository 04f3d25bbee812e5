package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * A view holder which contains a checkbox
 */
class CheckBoxViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_checkbox)) {

    /**
     * The view to be bound
     */
    private val checkBox = itemView as AppCompatCheckBox

    /**
     * This runs once per holder, so the checkbox is registered as clickable once, not again on
     * each rebind.
     */
    init {
        eventHub {
            setClickableViews(checkBox)
        }
    }

    /**
     * Bind an element and the section title to a view.
     */
    fun bindTo(data: FilterOptionData, sectionTitle: String?) {

        val filterName = data.filter.name
        // This joins the section title and the filter name, e.g. "Size" and "M" give "Size_M". A
        // null title becomes the text "null".
        checkBox.contentDescription = "${sectionTitle}_$filterName"

        // Set tag, text, id and checked state
        checkBox.tag = data.filter
        checkBox.text = filterName
        // The view id follows the filter id, so a recycled checkbox changes its id on every bind.
        checkBox.id = data.filter.id
        // This is set on every bind so a recycled checkbox does not keep the state of its previous
        // row.
        checkBox.isChecked = data.isChecked

        // Decorate filter option
        itemView.context.getStyledAttrs().getAppProperty()
            .conditionDecorator.decorateFilterOption(checkBox, data)
    }
}
