/*
 * Holds one attribute chip: a MaterialButton from the dd item layout, labelled with the filter
 * name and registered as the clickable view with the listing event hub when the holder is
 * constructed.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

class AttributeDdItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_dd_attribute_item)
) {

    private val textButton: MaterialButton by lazy {
        itemView.findViewById(R.id.ymnc_srp_attribute_dd_item_text)
    }

    init {
        eventHub {
            setClickableViews(textButton)
        }
    }

    /**
     * Only sets the label, because click routing comes from the registration in init.
     */
    fun bindTo(attribute: MNCUiFilter) {
        textButton.text = attribute.name
    }
}
